/*
 * Shows the articles added to the order form as a list. Tapping a row highlights it and pushes its
 * article, brand id and brand name to the static form fragment. A remove button deletes that
 * article's order lines after a confirm dialog. Selection is tracked both as a view and as an
 * article name, because row views are reused while the name survives rebinding. Removing calls
 * deleteArticleList, which finds the article's material id for the user's sales org and deletes
 * the matching lines of the form's current order header. The row is dropped from the list only if
 * that call does not throw.
 */
package com.prirarix.reseller.sales_dashboard.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.models.Articles;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderFormFragmentNew;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class SD_ArticlesAdapterNew extends RecyclerView.Adapter<SD_ArticlesAdapterNew.MyViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so rows removed through the dialog also leave the list the caller passed
     * in.
     */
    private List<Articles> articlesList;
    /**
     * The one highlighted outer row view; it is cleared on the next tap, so at most one row shows
     * as selected.
     */
    private LinearLayout lastSelectedArticleView;
    /**
     * Name of the tapped article, compared in onBindViewHolder to restore the highlight after
     * views are recycled.
     */
    private String selectedArticleName;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView articleName, shadesCountView, brandId, brandName;
        public LinearLayout outterArticleView, mainArticleView, removeView;

        public MyViewHolder(View view) {
            super(view);
            articleName = (TextView) view.findViewById(R.id.article_id);
            outterArticleView = (LinearLayout) view.findViewById(R.id.outter_view);
            mainArticleView = (LinearLayout) view.findViewById(R.id.main_view);
            removeView = (LinearLayout) view.findViewById(R.id.remove_view);
            shadesCountView = (TextView) view.findViewById(R.id.shades_count);
            brandId = (TextView) view.findViewById(R.id.brand_id);
            brandName = (TextView) view.findViewById(R.id.brand_name);

            mainArticleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null before any tap; otherwise the previous row is un-highlighted first.
                    if (lastSelectedArticleView != null) {
                        lastSelectedArticleView.setSelected(false);
                    }
                    outterArticleView.setSelected(true);
                    lastSelectedArticleView = outterArticleView;
                    // Stored so rebinding can find this row again by name, since this view may
                    // later show another article.
                    selectedArticleName = articleName.getText().toString();

                    // Passes the three values as shown in the row's text views, so the form gets
                    // what the last bind wrote.
                    SD_OrderFormFragmentNew.showUpdatingValues(articleName.getText().toString(), brandId.getText().toString(), brandName.getText().toString());
                }
            });

            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Compares with the article typed in the form; when they are equal, removal
                    // also clears the form so it no longer shows an article without lines.
                    String text = SD_OrderFormFragmentNew.articleAutoTextView.getText().toString();
                    if (articleName.getText().toString().equals(text)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(Html.fromHtml("<font color='#005da9' >Article Remove</font>")); //set title

                        builder.setMessage("Would you like to remove the article " + articleName.getText().toString());

                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Deletes by the item's article field, not the displayed
                                    // articleName; on IllegalStateException the handler returns
                                    // before touching the list, so the row stays.
                                    deleteArticleList(articlesList.get(getAdapterPosition()).article);
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                articlesList.remove(getPosition());
                                notifyItemRemoved(getPosition());
                                // Rebinds rows from the removed position onward so their positions
                                // are current; removing index 2 of 5 leaves 4 items and marks 4
                                // items starting at index 2 as changed.
                                notifyItemRangeChanged(getPosition(), articlesList.size());

                                SD_OrderFormFragmentNew.clearForm();
                            }
                        });
                        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();

                    } else {
                        // Same dialog as above but without clearing the form, since the form holds
                        // a different article.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(Html.fromHtml("<font color='#005da9' >Article Remove</font>")); //set title

                        builder.setMessage("Would you like to remove the article " + articleName.getText().toString());

                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    deleteArticleList(articlesList.get(getAdapterPosition()).article);
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                articlesList.remove(getPosition());
                                notifyItemRemoved(getPosition());
                                notifyItemRangeChanged(getPosition(), articlesList.size());
                            }
                        });
                        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                    }
                }
            });
        }
    }


    public SD_ArticlesAdapterNew(Context mContext, List<Articles> articlesList) {
        this.mContext = mContext;
        this.articlesList = articlesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_articles, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Articles orderLines = articlesList.get(position);

        Log.i("Article Name----", orderLines.articleName);
        holder.articleName.setText(orderLines.articleName);
        holder.brandId.setText(orderLines.brandId);
        holder.brandName.setText(orderLines.brandName);
        // Shows "0" when the article has no shades object; otherwise the count shown is its
        // quantity field.
        String articlesCount = orderLines.shades == null ? "0" : String.valueOf(orderLines.quantity);
        holder.shadesCountView.setText(articlesCount);
        // A recycled holder may carry the highlight of a former row, so the highlight is set or
        // cleared on every bind.
        boolean selected = selectedArticleName != null && selectedArticleName.equals(orderLines.articleName);
        holder.outterArticleView.setSelected(selected);
        // Keeps the remembered view pointing at the holder now showing the selected article, so
        // the next tap un-highlights the right row.
        if (selected) {
            lastSelectedArticleView = holder.outterArticleView;
        }

    }

    @Override
    public int getItemCount() {
        return articlesList.size();
    }

    /**
     * Blocks on get() for each query, so it waits on the calling thread, here the dialog's click
     * handler.
     */
    public void deleteArticleList(String article) {
        MobileServiceClient mClient = null;
        try {
            mClient = AzureServiceClient.getClient(mContext);

            final MobileServiceSyncTable<SalesOrgMaterials> salesOrgMaterialsSync = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
            final MobileServiceSyncTable<CoatsResellerBulkOrderLines> coatsResellerBulkOrderLinesSync = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
            String salesOrgId = new UserSharedPreference(mContext).getSalesOrgId();
            // Takes the first material row matching both the sales org and the article and parses
            // its string id as an int; that id plus the form's order header id picks the lines to
            // delete.
            int material_id = Integer.parseInt(salesOrgMaterialsSync.read(QueryOperations.field("sales_org_id").eq(QueryOperations.val(salesOrgId)).and().field("article").eq(QueryOperations.val(article))).get().get(0).getId());
            // Depends on SD_OrderFormFragmentNew.orderHeader being set, since its id limits the
            // delete to the open order.
            AzureUtilities.deleteArticleOrderLines(coatsResellerBulkOrderLinesSync, SD_OrderFormFragmentNew.orderHeader.getId(), material_id);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing, so callers further up can still see
            // that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            // Both checked failures become IllegalStateException, which is the type the remove
            // dialog catches to keep the row.
            throw new IllegalStateException(e);
        }
    }
}
