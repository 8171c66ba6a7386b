/*
 * Binds a list of string maps to rows of the upload_list layout, showing each map's sno and
 * datetime as text and passing its img_url to imageloader for the row's image view. getView reuses
 * recycled rows through a ViewHolder kept in the view tag, colors odd and even rows differently,
 * and on a row click opens Image_view with that row's url, sno and datetime as extras. The inner
 * information task downloads the image named by map1 on a background thread and sets it on the
 * holder field, which points to whichever row getView bound last.
 */
package com.bravator.admin.vista;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravator.admin.vista.Upload.Image_view;

import java.io.BufferedInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter extends BaseAdapter {


    /**
     * These keys equal the literal keys read from each row in getView and in the click handler, so
     * rows must use "sno", "img_url" and "datetime".
     */
    private static final String TAG_SNO = "sno";
    private static final String TAG_IMAGE_URL = "img_url";
    private static final String TAG_DATE_TIME = "datetime";
    Bitmap bmp;

    //array list for own data

    public ArrayList<HashMap<String, String>> list = null;


    //map values

    public HashMap<String, String> map1;
    public HashMap<String, String> map2;


    HashMap<String, String> image = new HashMap<>();

    /**
     * Overwritten on every getView call, so it holds only the most recently bound row;
     * information.onPostExecute writes into this shared reference.
     */
    ViewHolder holder;

    Activity activity;
    private static final String FIRST_COLUMN = "TAG_IMAGE_URL";
    private static final String SECOND_COLUMN = "TAG_DATE_TIME";

    String url;

    Imageloader imageloader;
    Context context;

    /**
     * The list is kept by reference, so getCount and getView read whatever it holds at the time
     * they run.
     */
    public ListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        this.activity = activity;
        this.list = list;
        imageloader=new Imageloader(activity.getApplicationContext());

    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    //holder for the row views

    class ViewHolder{
        TextView txtFirst;
        TextView txtSecond;
        TextView txtThird;
        ImageView image_view;
        Bitmap bitmap;
        URL url;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();


        // A new row is inflated only when no recycled view is offered; otherwise the holder stored
        // in the tag is reused, avoiding repeated findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.upload_list, null);
            holder = new ViewHolder();

            holder.txtFirst = (TextView) convertView.findViewById(R.id.name);
            holder.image_view = (ImageView)convertView.findViewById(R.id.gender);
            holder.txtThird = (TextView) convertView.findViewById(R.id.age);
            convertView.setTag(holder);


        } else
            holder = (ViewHolder) convertView.getTag();


        // Any exception while binding is printed and the row keeps its recycled contents, while
        // the click listener and background below are still applied.
        try {
            HashMap<String, String> row = list.get(position);

            Log.d("upload in adapter: ", "> "+row);



            holder.txtFirst.setText(row.get("sno"));

             url =row.get("img_url");
            Log.d("URL values ", "> " + url);

            holder.txtThird.setText(row.get("datetime"));

            Log.d("Image url: ", "> " + row.get("img_url"));
            imageloader.DisplayImage(url, R.drawable.vista,holder.image_view);



        } catch
                (Exception e) {
            e.printStackTrace();
        }
        // A new listener is set on each bind and captures the final position, so a recycled view
        // opens the data for its current row; the click also stores that row in map1, which
        // information reads.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                map1 = list.get(position);

                Log.d("Select list value: ", "> "+map1);

                Intent in=new Intent(activity,Image_view.class);
                in.putExtra("Image",map1.get("img_url"));
                in.putExtra("sno",map1.get("sno"));
                in.putExtra("date_time",map1.get("datetime"));
                activity.startActivity(in);

            }
        });


        //alternate colors for list
        if(position % 2 == 1)
        {
            // Both branches set a color because a recycled view keeps its previous background;
            // position 3 gets E9ECF2 and position 4 white.
            convertView.setBackgroundColor(Color.parseColor("#E9ECF2"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        return convertView;
    }





    //image view

    public class information extends AsyncTask<String, String, String> {


        /**
         * The f_url arguments are ignored and the URL comes from map1. If map1 is null or the
         * download throws, the error is printed and bmp is cleared, so no earlier image shows.
         */
        @Override
        protected String doInBackground(String... f_url) {
            try {
                URL url = new URL(map1.get(TAG_IMAGE_URL));
                BufferedInputStream bufferedInputStream = new BufferedInputStream(url.openStream());
                bmp = BitmapFactory.decodeStream(bufferedInputStream);
                bufferedInputStream.close();
                Log.d("bmp values ", "> "+bmp);


            } catch (Exception e) {
                bmp = null;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the main thread after doInBackground; a null bmp clears the image of the
            // last bound row.
            holder.image_view.setImageBitmap(bmp);
        }
    }

}
