package com.prirarix.reseller.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.adapters.CameraPreviewListAdapter;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.models.PreviewImage;

import java.util.ArrayList;

/**
 * Shows the scanned pages of the order form. A tap deletes one page, a long press switches to
 * selection so several pages can be deleted at once. "Add more" and back return to the camera
 * with the pages that are left.
 */
public class CameraPreviewListActivity extends AppCompatActivity {

    private GridView gridView;
    private TextView addMore, delete;
    private CameraPreviewListAdapter adapter;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview_list);
        bundle = getIntent().getExtras();

        ArrayList<PreviewImage> imgArrayList = bundle.getParcelableArrayList("imgArrayList");
        // The selection flag is static in the adapter, so a new screen starts without it
        CameraPreviewListAdapter.isLongPressed = false;
        adapter = new CameraPreviewListAdapter(this, imgArrayList);

        gridView = (GridView) findViewById(R.id.gridview);
        addMore = (TextView) findViewById(R.id.preview_add_more);
        delete = (TextView) findViewById(R.id.preview_delete);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While selecting, the checkboxes take the taps
                if (!CameraPreviewListAdapter.isLongPressed) {
                    deletePageAlert(position);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectionMode(true);
                return true;
            }
        });
        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToCamera();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The multiple delete only drops the rows, so the files go first
                for (int position : adapter.selectedPosition) {
                    adapter.removeImage(CameraPreviewListAdapter.getPathArrayList().get(position).getImagePath());
                }
                adapter.updateDeletedArray(adapter.selectedPosition);
                setSelectionMode(false);
            }
        });
    }

    private void setSelectionMode(boolean selection) {
        CameraPreviewListAdapter.isLongPressed = selection;
        delete.setVisibility(selection ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void deletePageAlert(final int position) {
        new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml("<font color='#005da9' >Delete page</font>"))
                .setMessage("Remove this page from the scanned form?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        adapter.updateDeletedArray(position);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * CameraActivity rebuilds its list from these pages when ACTIVITY_FROM is "camera_preview";
     * the order extras go back as they came. The pages go as a copy: the adapter's list can be
     * CameraActivity's own static list, which its onCreate clears before reading the extra.
     */
    private void backToCamera() {
        startActivity(new Intent(CameraPreviewListActivity.this, CameraActivity.class)
                .putExtra("ACTIVITY_FROM", "camera_preview")
                .putParcelableArrayListExtra(Constants.IMAGEARRAYLIST,
                        new ArrayList<PreviewImage>(CameraPreviewListAdapter.getPathArrayList()))
                .putExtra("PO_NO", bundle.getString("PO_NO"))
                .putExtra("SHIP_PARTY", bundle.getString("SHIP_PARTY"))
                .putExtra("PRINCIPAL_BUYER", bundle.getString("PRINCIPAL_BUYER"))
                .putExtra("customerCode", bundle.getString("customerCode"))
                .putExtra("customerName", bundle.getString("customerName"))
                .putExtra("BULK_ORDER_HEADER", bundle.getSerializable("BULK_ORDER_HEADER")));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (CameraPreviewListAdapter.isLongPressed) {
            setSelectionMode(false);
        } else {
            backToCamera();
        }
    }
}
