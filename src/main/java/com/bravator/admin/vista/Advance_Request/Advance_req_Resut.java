/*
 * Posts advance request items to add_adv_req_post.php and shows the list of requests that each
 * reply returns. Every item, the first from the starting intent and later ones from
 * Advance_Req_Add's result, goes through its own add task built from an intent's G_ extras. The
 * task collects its parameters on the UI thread in its constructor. It then reads the image and
 * calls the service on the background thread, and gathers rows in its own list. Those rows are
 * copied into the adapter's list only in onPostExecute.
 */
package com.bravator.admin.vista.Advance_Request;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bravator.admin.vista.MapRowAdapter;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Saves the advance request item given in the G_ extras and lists the project's advance
 * requests that the reply returns. Add opens Advance_Req_Add for another item, which comes back
 * with result code 2 and is saved the same way.
 */
public class Advance_req_Resut extends AppCompatActivity {

    /**
     * Each save goes here, and the reply carries the project's request list.
     */
    private static final String add_post = ApiConstant.BASE_URL + "add_adv_req_post.php";
    /**
     * Name of the JSON array in the reply that holds the rows.
     */
    private static final String TAG_ADVANCE_POST = "adv_req_list";
    /**
     * Request code for Advance_Req_Add; onActivityResult accepts results only under it.
     */
    private static final int ADD_ITEM = 1;

    /**
     * The list the adapter shows. It is changed only in onPostExecute, on the UI thread.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    Advance_req_listAdapter adapter;
    String project_id, emp_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advance_req_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.advance_result_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListView listView = (ListView) findViewById(R.id.advance_list);
        adapter = new Advance_req_listAdapter(this, list);
        listView.setAdapter(adapter);

        // Forwarded to Advance_Req_Add as "value" and "name" for each further item.
        project_id = getIntent().getStringExtra("G_project_id");
        emp_name = getIntent().getStringExtra("G_emp_name");
        Button add = (Button) findViewById(R.id.advance_add_more);
        add.setOnClickListener(v -> {
            Intent intent = new Intent(Advance_req_Resut.this, Advance_Req_Add.class);
            intent.putExtra("value", project_id);
            intent.putExtra("name", emp_name);
            startActivityForResult(intent, ADD_ITEM);
        });
        // The item that opened this screen is posted at once, from the starting intent's own
        // extras.
        new add(getIntent()).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2 carries a submitted item; 3 means the user came back without one.
        if (requestCode == ADD_ITEM && resultCode == 2 && data != null) {
            new add(data).execute();
        }
    }

    /**
     * The image as Base64 text: the project's advance tab and Advance_Req_Add hand over the picked
     * image's URI, which is read here; other text is sent as it is.
     */
    private String upload(String image) {
        // Null and any text not starting with "content:" or "file:" are returned unchanged. A
        // "content:" URI is read and encoded, while text already in Base64 passes through.
        if (image == null || !(image.startsWith("content:") || image.startsWith("file:"))) {
            return image;
        }
        try {
            // Called from doInBackground, so the bitmap is read and compressed off the UI thread.
            // JPEG quality 100 keeps full quality, and Base64.DEFAULT adds line breaks to the
            // output.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(image));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            // When the image cannot be read, the item is still posted, with a null upload value.
            return null;
        }
    }

    /**
     * Posts one item with the keys of the advance tab's own form, and replaces the list with the
     * project's advance requests from the reply.
     */
    private class add extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        /**
         * Filled in the constructor from the item's extras. A missing extra gives a null value.
         */
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        /**
         * Kept apart from params so the URI is read in doInBackground, not in the constructor.
         */
        String image;
        /**
         * Set only after the reply's array parses. A null reply or a JSON error leaves it false.
         */
        boolean saved;

        add(Intent item) {
            params.add(new BasicNameValuePair("item", item.getStringExtra("G_items")));
            params.add(new BasicNameValuePair("sub_item_id", item.getStringExtra("G_subitems")));
            params.add(new BasicNameValuePair("mrf_id", item.getStringExtra("G_mrfid")));
            params.add(new BasicNameValuePair("req_item", item.getStringExtra("G_req_item")));
            params.add(new BasicNameValuePair("amount", item.getStringExtra("G_amount")));
            params.add(new BasicNameValuePair("to", item.getStringExtra("G_advance_to")));
            params.add(new BasicNameValuePair("acc_name", item.getStringExtra("G_accname")));
            params.add(new BasicNameValuePair("acc_no", item.getStringExtra("G_accno")));
            params.add(new BasicNameValuePair("narration", item.getStringExtra("G_narration")));
            params.add(new BasicNameValuePair("p_id", item.getStringExtra("G_project_id")));
            params.add(new BasicNameValuePair("created_by", item.getStringExtra("G_emp_name")));
            image = item.getStringExtra("G_upload");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Added here rather than in the constructor because reading and compressing the image
            // is slow work for the background thread.
            params.add(new BasicNameValuePair("upload", upload(image)));
            // Blocks until the service answers. A null result means no reply and leaves saved
            // false.
            String jsonStr = sh.makeServiceCall(add_post, 2, params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    MapRowAdapter.read(new JSONObject(jsonStr).getJSONArray(TAG_ADVANCE_POST), rows, Advance_req_listAdapter.KEYS);
                    saved = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On failure the shown list stays as it was and only the toast appears.
            if (saved) {
                list.clear();
                list.addAll(rows);
                adapter.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(), "Added sucessfully", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Advance request not added, check with internet connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back and finishes the screen.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
