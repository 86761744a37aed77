/*
 * Lists one row per entry of a String-to-Integer map, but onBindViewHolder sets nothing, so each
 * row shows row_order_preview_item exactly as inflated. Tapping any row replaces activity_frame
 * with a new OrderFormFragmentNew and titles the action bar Order Form. Because of that, the
 * Context must be an AppCompatActivity with a support action bar.
 */
package com.prirarix.reseller.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.fragments.OrderFormFragmentNew;

import java.util.HashMap;

public class OrdersListItemAdapter  extends RecyclerView.Adapter<OrdersListItemAdapter.EachItemHolder> {
    Context context;

    HashMap<String,Integer> orderArrayList;
    public OrdersListItemAdapter(HashMap<String,Integer> orderArrayList,Context context){
        this.context = context;
        this.orderArrayList=orderArrayList;
    }
    @NonNull
    @Override
    public EachItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_preview_item, parent, false);
        return new EachItemHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count follows the map size even though no entry is read when binding.
        return orderArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EachItemHolder holder, int position) {

    }

    class EachItemHolder extends RecyclerView.ViewHolder{

        private TextView material_num,brand,unit_value,net_value;
        private EditText quantity;
        private LinearLayout root;
        public EachItemHolder(@NonNull View itemView) {
            super(itemView);
            material_num = itemView.findViewById(R.id.material_no_txt);
            brand = itemView.findViewById(R.id.brand_txt);
            unit_value = itemView.findViewById(R.id.unit_value_preview_txt);
            net_value = itemView.findViewById(R.id.net_value_preview_txt);
            quantity = itemView.findViewById(R.id.quantity_txt);
            root = itemView.findViewById(R.id.root);
            // Wired once per holder rather than per bind, so every row triggers the same action
            // regardless of position.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The transaction is not added to the back stack, so Back does not return to
                    // this list from the order form.
                    OrderFormFragmentNew offn = new OrderFormFragmentNew();
                    ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction().replace(R.id.activity_frame,offn)
                            .commit();
                    ((AppCompatActivity)context).getSupportActionBar().setTitle("Order Form");
                }
            });
        }
    }
}
