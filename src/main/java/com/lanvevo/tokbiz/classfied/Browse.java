/*
 * Shows classified ads in one RecyclerView with two tabs: Browse, which lists active ads with
 * filters and paging, and My Ads, which lists ads requested with the saved mobile number as
 * userId. Both tabs use the same list, adsarraylist, through two adapters. Taps and load-more
 * callbacks start AsyncTasks that POST JSON to the server, and their onPostExecute methods replace
 * or extend the shared list on the main thread. Browse paging uses a cursor: each parsed ad sets
 * LastId to its id, and load-more sends that id back with the filters kept in pageOneRequest,
 * while idlast stops the same cursor from being requested twice. A full-screen search dialog edits
 * the filter fields (title, price range, category, city), fills its pickers from further requests,
 * and its search button starts a fresh page-one request.
 */
package com.lanvevo.tokbiz.classfied;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.appcompat.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.Adapter.City_Adapter;
import com.lanvevo.tokbiz.Interface.ItemCityClickListener;
import com.lanvevo.tokbiz.Interface.OnLoadMoreListener;
import com.lanvevo.tokbiz.InternetCheck.NetworkUtil;
import com.lanvevo.tokbiz.LibAdapter.Category_Adapter;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.preferance;
import com.lanvevo.tokbiz.extre.RecyclerItemClickListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on both tab labels come to onClick below. Every other view gets its own anonymous
 * listener.
 */
public class Browse extends Fragment implements View.OnClickListener {
    RecyclerView rv_browser;
    Button btn_refresh;
    ImageView img_browser_nointernet;
    /**
     * Coloured bars under the two tab labels. colorPrimary marks the active tab and
     * recyclerdivider marks the other one.
     */
    View browseIndicator,myAdsIndicator;
    TextView txt_nodata,txt_browse,txt_myads;
    FloatingActionButton fab_addads;
    Browser_adapter adapter;
    Myads_adapter myads_adapter;
    /**
     * LastId is the id of the last ad parsed, and it is the cursor for the next page. idlast is
     * the cursor the last load-more used, and setting it to "" lets the same cursor be requested
     * again. adstitle, adsminprice, adsmaxprice, catrgoery and adscity hold the search dialog's
     * filter values. adscity starts as the saved city.
     */
    String nodeclassifiedserver,classifieddownloadimageserver,city,choosecity,adscity,catrgoery="All Categories",mobilenumber,LastId ="",adstitle = "",adsmaxprice = "",adsminprice = "",idlast= "",lbphp;
    /**
     * Shared by both adapters and by every ads request. A null element in it is the loading row
     * that SendAdsRequest adds.
     */
    ArrayList<Classified_ads_pojo> adsarraylist = new ArrayList<>();
    /**
     * Category names that LoadCategories fills and openCategory shows.
     */
    List<String> categories = new ArrayList<>();
    /**
     * City names that LoadCityName fills and OpenCityName shows.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    /**
     * Title suggestions for the current query. A tapped suggestion row is read from here by its
     * position.
     */
    List<String> SearchAdsItem = new ArrayList<>();
    // The last request that loaded page one on Browse; load-more on Browse repeats its filter.
    SendAdsRequest pageOneRequest;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.classfied_browse,container,false);
        initview(view);
        // Stores "Browse" under the WINDOWS key and clears WINDOWSID each time the view is
        // created.
        preferance.start(getActivity()).save(preferance.keys.WINDOWS,"Browse");
        preferance.start(getActivity()).save(preferance.keys.WINDOWSID,"");
        return view;
    }

    /**
     * Reads the saved city, the phone number and three server base URLs, then binds the views and
     * starts with Browse selected. It sends the first page-one request only when a connection is
     * present. Without one, only the no-internet image is shown, and nothing loads until refresh
     * or a tab tap.
     */
    private void initview(View view) {
        city = (String)preferance.start(getActivity()).get(preferance.keys.city);
        // The filter city starts as the saved city. Clearing the filters in the search dialog sets
        // it back to this value.
        adscity = city;
        nodeclassifiedserver = Functioncall.getServerURL("nodeclassifiedserver",getActivity());
        lbphp = Functioncall.getServerURL("lbphp",getActivity());
        classifieddownloadimageserver = Functioncall.getServerURL("classifieddownloadimageserver",getActivity());
        mobilenumber =  (String)preferance.start(getActivity()).get(preferance.keys.mobilenumber);
        rv_browser = (RecyclerView)view.findViewById(R.id.rv_browser);
        img_browser_nointernet = (ImageView)view.findViewById(R.id.img_browser_nointernet);
        txt_nodata = (TextView)view.findViewById(R.id.txt_nodata);
        txt_browse = (TextView)view.findViewById(R.id.txt_browse);
        txt_myads = (TextView)view.findViewById(R.id.txt_myads);
        btn_refresh = (Button)view.findViewById(R.id.btn_refresh);
        fab_addads = (FloatingActionButton)view.findViewById(R.id.fab_addads);
        browseIndicator = view.findViewById(R.id.view1);
        myAdsIndicator = view.findViewById(R.id.view3);
        browseIndicator.setBackgroundResource(R.color.colorPrimary);
        myAdsIndicator.setBackgroundResource(R.color.recyclerdivider);
        txt_browse.setTextColor(getResources().getColor(R.color.colorPrimary));
        txt_myads.setTextColor(getResources().getColor(R.color.txtcolor));
        txt_browse.setOnClickListener(this);
        txt_myads.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_browser.setLayoutManager(linearLayoutManager);
        rv_browser.setHasFixedSize(false);
        rv_browser.setNestedScrollingEnabled(false);
        // Both adapters wrap the same list object. Swapping the RecyclerView's adapter changes the
        // row handling without copying data, and each clear or add made by a request is seen by
        // whichever adapter is attached.
        adapter = new Browser_adapter(getActivity(),adsarraylist,classifieddownloadimageserver,rv_browser);
        myads_adapter = new Myads_adapter(getActivity(),adsarraylist,classifieddownloadimageserver,rv_browser);

        // Browse is the adapter attached at start. SendAdsRequest.onPostExecute checks for this
        // adapter before it applies its rows.
        rv_browser.setAdapter(adapter);
        if(NetworkUtil.getConnectivityStatus(getActivity()) !=NetworkUtil.TYPE_NOT_CONNECTED) {
            img_browser_nointernet.setVisibility(View.GONE);
            // Page-one request with empty title, prices and cursor, the default category and the
            // saved city. Because scroll is false, it also becomes pageOneRequest.
            new SendAdsRequest("","","","",catrgoery,city,false,false).execute();
        }else{

            img_browser_nointernet.setVisibility(View.VISIBLE);
        }

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fires only when the cursor has moved since the last load-more. Example: page one
                // ends with ad X, so LastId is X and idlast is "". The first callback sets idlast
                // to X and asks for the page after X. If that page adds nothing, LastId stays X,
                // so later callbacks do nothing until a page-one load or a parse failure resets
                // idlast. A page-one request must also have been built.
                if(!(idlast == null)) {
                    if (!idlast.equals(LastId) && pageOneRequest != null) {
                        idlast = LastId;
                        if(NetworkUtil.getConnectivityStatus(getActivity()) !=NetworkUtil.TYPE_NOT_CONNECTED){
                            // Paging repeats the title, price, category and city of page one.
                            new SendAdsRequest(pageOneRequest.adTitle,pageOneRequest.adMinPrice,pageOneRequest.adMaxPrice,LastId,pageOneRequest.adcatrgoery,pageOneRequest.adcity,true,false).execute();
                        }else{
                            Toast.makeText(getActivity(),getString(R.string.interneterrormsg),Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }

        });

        myads_adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the same idlast and LastId pair as Browse paging, so the same guard against
                // repeating a cursor applies here.
                if(!(idlast == null)) {
                    if (!idlast.equals(LastId)) {
                        idlast = LastId;
                        if(NetworkUtil.getConnectivityStatus(getActivity()) !=NetworkUtil.TYPE_NOT_CONNECTED){
                            new SendMyAdsRequest(true).execute();
                        }else{
                            Toast.makeText(getActivity(),getString(R.string.interneterrormsg),Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }

        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads page one with no title, price or category filter, in the saved city. The
                // filter fields keep their values, so the search dialog still shows them, but
                // pageOneRequest becomes this unfiltered request.
                if(NetworkUtil.getConnectivityStatus(getActivity()) !=NetworkUtil.TYPE_NOT_CONNECTED){
                    img_browser_nointernet.setVisibility(View.GONE);
                    new SendAdsRequest("","","","","All Categories",city,false,false).execute();
                }else{
                    Toast.makeText(getActivity(),getString(R.string.interneterrormsg),Toast.LENGTH_SHORT).show();
                }

            }
        });
        fab_addads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sell screen opens only with a connection. Offline, a toast is shown instead.
                if(NetworkUtil.getConnectivityStatus(getActivity()) !=NetworkUtil.TYPE_NOT_CONNECTED){
                    Intent intent = new Intent(getActivity(), Classfied_Sell.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(),getString(R.string.interneterrormsg),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked and the search action never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.classfiedfilter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The search action opens the filter dialog and reports the event as handled. Any other
        // item goes to the default handling.
        if(item.getItemId() == R.id.action_search_classifed)
        {
            openSearchDialog(getActivity());
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a full-screen, cancelable filter dialog whose labels start from adscity and
     * catrgoery. The category and location rows load their lists from the server before opening a
     * picker, and the title row opens the suggestion dialog. The search button turns the chosen
     * values into a page-one Browse request.
     */
    private void openSearchDialog(FragmentActivity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.classified_search_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.CustomDialogcategories);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.show();
        TextView txt_clearfilter = (TextView) view.findViewById(R.id.txt_clearfilter);
        TextView  txt_model = (TextView) view.findViewById(R.id.txt_model);
        TextView txt_sub_model = (TextView) view.findViewById(R.id.txt_sub_model);
        TextView  txt_cat = (TextView) view.findViewById(R.id.txt_cat);
        TextView txt_cat_name = (TextView) view.findViewById(R.id.txt_cat_name);
        TextView  txt_location = (TextView) view.findViewById(R.id.txt_location);
        TextView txt_location_name = (TextView) view.findViewById(R.id.txt_city_name);
        TextView  txt_search = (TextView) view.findViewById(R.id.txt_search);
        EditText txt_minprice = (EditText) view.findViewById(R.id.txt_minprice);
        EditText txt_maxprice = (EditText) view.findViewById(R.id.txt_maxprice);
        ImageView closeicon = (ImageView) view.findViewById(R.id.closeicon);
        txt_location_name.setText(adscity);
        txt_cat_name.setText(catrgoery);
        txt_clearfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the title, price and category filters, sets the city back to the saved
                // city, and refreshes the labels. The price EditTexts are not changed here. They
                // are read again when search is tapped, and their values replace adsminprice and
                // adsmaxprice then.
                adstitle = "";
                adsmaxprice = "";
                adsminprice = "";
                catrgoery = "All Categories";
                adscity = city;
                txt_location_name.setText(adscity);
                txt_cat_name.setText(catrgoery);
                txt_sub_model.setText(adstitle);
            }
        });
        txt_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap fetches the category list again, and the picker opens only when the
                // reply parses.
                new LoadCategories(txt_cat_name).execute();

            }
        });
        txt_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The suggestion dialog writes the chosen title into txt_sub_model and adstitle.
                openActionSearchDialog(txt_sub_model);
            }
        });
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prices are taken from the EditTexts as typed, possibly empty, and are sent as
                // strings.
                adsmaxprice = txt_maxprice.getText().toString();
                adsminprice = txt_minprice.getText().toString();
                dialog.dismiss();
                // Clearing first means onPreExecute adds its loading row to an empty list.
                adsarraylist.clear();
                browseIndicator.setBackgroundResource(R.color.colorPrimary);
                myAdsIndicator.setBackgroundResource(R.color.recyclerdivider);
                txt_browse.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                txt_myads.setTextColor(context.getResources().getColor(R.color.txtcolor));
                // The Browse adapter is attached before the request runs. The adapter check in
                // onPostExecute then lets the results through, even when the search started from
                // My Ads.
                rv_browser.setAdapter(adapter);
                // search is true here, so an empty result also shows the refresh button, which
                // reloads without filters.
                new SendAdsRequest(adstitle,adsminprice,adsmaxprice,"",catrgoery,adscity,false,true).execute();
            }
        });
        txt_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Fetches the city list and opens the city picker when it arrives.
                new LoadCityName(txt_location_name).execute();

            }
        });

        closeicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * One request for Browse ads. The filter values and the cursor are fixed when it is built.
     * scroll marks a load-more page that is appended instead of replacing the list, and search
     * chooses how an empty page one is shown. Like any AsyncTask, it is started from the main
     * thread, where its pre and post steps touch the shared list and the views.
     */
    public class SendAdsRequest extends AsyncTask<String, Void, String> {
        String adTitle,adcatrgoery,adcity,adLastId,adMinPrice,adMaxPrice;
        boolean scroll,search;

        public SendAdsRequest( String adTitle,String adMinPrice,String adMaxPrice,String adLastId,String adcatrgoery,String adcity,Boolean scroll,boolean search) {
            this.adTitle = adTitle;
            this.adMinPrice = adMinPrice;
            this.adMaxPrice  = adMaxPrice ;
            this.adLastId = adLastId;
            this.adcatrgoery = adcatrgoery;
            this.adcity = adcity;
            this.scroll = scroll;
            this.search = search;
            // A non-scroll request becomes pageOneRequest as soon as it is built, even before it
            // runs, so later load-more calls reuse its filters.
            if (!this.scroll) {
                pageOneRequest = this;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            adapter.stopLoaded();
            // The null entry is a loading row at the end of the shared list. onPostExecute removes
            // the last element when it is such a row, so every SendAdsRequest goes through this
            // step, and nothing else may append to adsarraylist while the request runs.
            adsarraylist.add(null);
            // Dataset hands the list to the adapter, and notifyItemInserted shows the new last
            // row, which is the loading row.
            adapter.Dataset(adsarraylist);
            adapter.notifyItemInserted(adsarraylist.size() - 1);

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // POSTs the filters as a JSON body to getActiveAds under the lbphp base URL.
                String link = lbphp + "classifiedTask.php?task=getActiveAds";

                URL url = new URL(link);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestProperty("Content-Type", "application/json");
                // Both timeouts are 15 seconds. A timeout ends in the catch below and becomes an
                // "Exception: ..." result.
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                JSONObject jsonParam = new JSONObject();
                // Empty strings are sent for unset filters, and as adLastId for the first page.
                jsonParam.put("adTitle",adTitle);
                jsonParam.put("adCategory",adcatrgoery);
                jsonParam.put("adCity",adcity);
                jsonParam.put("adMinPrice",adMinPrice);
                jsonParam.put("adMaxPrice",adMaxPrice);
                jsonParam.put("adLastId",adLastId);
                OutputStream os = con.getOutputStream();
                os.write(jsonParam.toString().getBytes("UTF-8"));
                os.close();
                // Any status other than 200 returns text starting with "false : ". onPostExecute
                // cannot parse that text as a JSON array.
                switch(con.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(),"utf-8"));
                        StringBuffer sb = new StringBuffer("");
                        String line="";

                        if((line = br.readLine()) != null) {
                            sb.append(line);

                        }

                        br.close();
                        return sb.toString();
                    default:
                        return "false : "+con.getResponseCode();
                }

            } catch (Exception e) {
                // Failures come back as text rather than as an exception, so every error reaches
                // onPostExecute as a string.
                return "Exception: " + e.getMessage();
            }


        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The loading row is dropped first, before the clear or any new rows, when it is
                // the last element. notifyItemRemoved gets the size after removal, which is the
                // row's old index. With 10 ads plus the loader, the size goes from 11 to 10 and
                // position 10 is removed.
                if(adsarraylist.size() > 0 && adsarraylist.get(adsarraylist.size()-1) == null) {
                    adsarraylist.remove(adsarraylist.size()-1);
                    adapter.notifyItemRemoved(adsarraylist.size());
                }
                // If My Ads is attached by now, this late Browse result is dropped. The loading
                // row was removed first because both adapters share the list.
                if(rv_browser.getAdapter() != adapter){
                    return;
                }
                // A page-one request replaces the list and resets both cursors, so paging restarts
                // from the last ad of this page.
                if(!scroll){
                    adsarraylist.clear();
                    adapter.notifyDataSetChanged();
                    LastId = "";
                    idlast = "";
                }



                // An empty page one shows the no-data text. After a search, the refresh button is
                // shown too, so the user can go back to the unfiltered list. Otherwise it is
                // hidden. An empty "[]" page while scrolling falls through to the parse branch and
                // adds nothing.
                if((result == null  || result.equals("[]")) && !scroll){
                    if(search){
                        txt_nodata.setVisibility(View.VISIBLE);
                        btn_refresh.setVisibility(View.VISIBLE);
                    }else {
                        txt_nodata.setVisibility(View.VISIBLE);
                        btn_refresh.setVisibility(View.GONE);
                    }
                }
                else {

                    // A result that is not a JSON array, such as the "false : code" or "Exception:
                    // ..." text from doInBackground, makes this throw. The catch says so and lets
                    // the next load-more ask for the page again.
                    JSONArray Jarray = new JSONArray(result);

                    // Each element of the array becomes one ad that is appended after the existing
                    // rows.
                    for (int j = 0; j < Jarray.length(); j++) {
                        JSONObject jsonObject = Jarray.getJSONObject(j);

                        final Classified_ads_pojo ad = new Classified_ads_pojo();
                        // Each optional field is copied only when its key is present. A missing
                        // key leaves that field of the pojo unset.
                        if (jsonObject.has("userId")) {
                            ad.setUserId(jsonObject.getString("userId"));
                        }
                        if (jsonObject.has("adImage")) {
                            ad.setAdImage(jsonObject.getString("adImage"));
                        }
                        if (jsonObject.has("adPrice")) {
                            ad.setAdPrice(jsonObject.getString("adPrice"));
                        }
                        if (jsonObject.has("adCategory")

                                ) {
                            ad.setAdCategory(jsonObject.getString("adCategory"));
                        }
                        if (jsonObject.has("adTitle")) {
                            ad.setAdTitle(jsonObject.getString("adTitle"));
                        }
                        if (jsonObject.has("adDescription")) {
                            ad.setAdDescription(jsonObject.getString("adDescription"));
                        }
                        if (jsonObject.has("adLocation")) {
                            ad.setAdLocation(jsonObject.getString("adLocation"));
                        }
                        if (jsonObject.has("adLatitude")) {
                            ad.setAdLatitude(jsonObject.getString("adLatitude"));
                        }
                        if (jsonObject.has("adLongitude")) {
                            ad.setAdLongitude(jsonObject.getString("adLongitude"));
                        }

                        if (jsonObject.has("adCity")) {
                            ad.setAdCity(jsonObject.getString("adCity"));
                        }
                        if (jsonObject.has("adUserName")) {
                            ad.setAdUserName(jsonObject.getString("adUserName"));
                        }
                        if (jsonObject.has("adStatus")) {
                            ad.setAdStatus(jsonObject.getString("adStatus"));
                        }
                        if (jsonObject.has("adView")) {
                            ad.setAdView(jsonObject.getString("adView"));
                        }


                        // createdAt and _id are required. A missing key throws JSONException, and
                        // the ads already parsed from this page stay in the list. createdAt is
                        // unwrapped through its $date and $numberLong levels, in MongoDB
                        // extended-JSON form, and the inner value is stored as the date string.
                        JSONObject object = new JSONObject(jsonObject.getString("createdAt"));
                        JSONObject object1 = new JSONObject(object.getString("$date"));
                        ad.setDate(object1.getString("$numberLong"));

                        // _id is unwrapped from $oid. LastId is overwritten for each ad, so after
                        // the loop it holds the id of the page's last ad, which is the cursor the
                        // next load-more sends.
                        JSONObject id = new JSONObject(jsonObject.getString("_id"));
                        String _id = id.getString("$oid");
                        LastId = _id;
                        ad.set_id(_id);
                        adsarraylist.add(ad);
                    }

                    // setLoaded, paired with stopLoaded in onPreExecute, is called when the list
                    // holds at least one ad after this page, or after a failed request.
                    if(adsarraylist.size() > 0) {
                        txt_nodata.setVisibility(View.GONE);
                        btn_refresh.setVisibility(View.GONE);
                        adapter.Dataset(adsarraylist);
                        adapter.setLoaded();

                    }



                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The same slow-connection toast covers HTTP errors, network errors and malformed
                // ads, because each one reaches this point as a JSONException.
                Toast.makeText(rv_browser.getContext(),R.string.interneterrormsgslow,Toast.LENGTH_SHORT).show();
                idlast = "";
                adapter.setLoaded();
            }

        }
    }

    /**
     * Loads the user's own ads from getMyAds into the shared list for the My Ads adapter. The
     * request body holds only userId, set to the saved mobile number. No loading row is added, so
     * onPostExecute has none to remove.
     */
    public class SendMyAdsRequest extends AsyncTask<String, Void, String> {
        boolean scroll;

        public SendMyAdsRequest(boolean scroll) {
            this.scroll = scroll;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // Uses the same POST shape and 15-second timeouts as SendAdsRequest, against
                // getMyAds under lbphp.
                String link = lbphp + "classifiedTask.php?task=getMyAds";

                URL url = new URL(link);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestProperty("Content-Type", "application/json");
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("userId",mobilenumber);
                OutputStream os = con.getOutputStream();
                os.write(jsonParam.toString().getBytes("UTF-8"));
                os.close();
                switch(con.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(),"utf-8"));
                        StringBuffer sb = new StringBuffer("");
                        String line="";

                        // Reads every line of the body and joins the lines without separators.
                        while((line = br.readLine()) != null) {
                            sb.append(line);
                        }

                        br.close();
                        return sb.toString();
                    default:
                        return "false : "+con.getResponseCode();
                }

            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            }


        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // A first load replaces whatever the shared list held, Browse rows included.
                if(!scroll){
                    adsarraylist.clear();
                    myads_adapter.notifyDataSetChanged();
                }


                // The request carries no cursor, so a scroll gets the same ads again and its
                // result is dropped. Otherwise the no-data text is hidden before parsing.
                if((result == null  || result.equals("[]")) && !scroll){
                    txt_nodata.setVisibility(View.VISIBLE);
                    btn_refresh.setVisibility(View.GONE);

                }
                else if(scroll){
                    return;
                }
                else {

                    txt_nodata.setVisibility(View.GONE);
                    btn_refresh.setVisibility(View.GONE);

                    JSONArray Jarray = new JSONArray(result);

                    for (int j = 0; j < Jarray.length(); j++) {
                        JSONObject jsonObject = Jarray.getJSONObject(j);

                        final Classified_ads_pojo ad = new Classified_ads_pojo();
                        if (jsonObject.has("userId")) {
                            ad.setUserId(jsonObject.getString("userId"));
                        }
                        if (jsonObject.has("adImage")) {
                            ad.setAdImage(jsonObject.getString("adImage"));
                        }
                        if (jsonObject.has("adPrice")) {
                            ad.setAdPrice(jsonObject.getString("adPrice"));
                        }
                        if (jsonObject.has("adCategory")

                                ) {
                            ad.setAdCategory(jsonObject.getString("adCategory"));
                        }
                        if (jsonObject.has("adTitle")) {
                            ad.setAdTitle(jsonObject.getString("adTitle"));
                        }
                        if (jsonObject.has("adDescription")) {
                            ad.setAdDescription(jsonObject.getString("adDescription"));
                        }
                        if (jsonObject.has("adLocation")) {
                            ad.setAdLocation(jsonObject.getString("adLocation"));
                        }
                        if (jsonObject.has("adLatitude")) {
                            ad.setAdLatitude(jsonObject.getString("adLatitude"));
                        }
                        if (jsonObject.has("adLongitude")) {
                            ad.setAdLongitude(jsonObject.getString("adLongitude"));
                        }

                        if (jsonObject.has("adCity")) {
                            ad.setAdCity(jsonObject.getString("adCity"));
                        }
                        if (jsonObject.has("adUserName")) {
                            ad.setAdUserName(jsonObject.getString("adUserName"));
                        }
                        if (jsonObject.has("adStatus")) {
                            ad.setAdStatus(jsonObject.getString("adStatus"));
                        }
                        if (jsonObject.has("adView")) {
                            ad.setAdView(jsonObject.getString("adView"));
                        }


                        JSONObject object = new JSONObject(jsonObject.getString("createdAt"));
                        JSONObject object1 = new JSONObject(object.getString("$date"));
                        ad.setDate(object1.getString("$numberLong"));

                        JSONObject id = new JSONObject(jsonObject.getString("_id"));
                        String _id = id.getString("$oid");
                        // LastId is updated here too, so the load-more guard shared with Browse
                        // sees the id of the last My Ads row.
                        LastId = _id;
                        ad.set_id(_id);
                        adsarraylist.add(ad);
                    }



                    myads_adapter.Dataset(adsarraylist);



                }
            } catch (JSONException e) {
                // A parse failure leaves any ads read before it in the list and only shows a
                // toast.
                e.printStackTrace();
                Toast.makeText(rv_browser.getContext(),R.string.interneterrormsgslow,Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * City picker. Choosing a city updates the label, choosecity and adscity, and the next search
     * uses adscity.
     */
    private void OpenCityName(List<String> stringArrayList, FragmentActivity context, TextView txt_location_name) {
        View view = LayoutInflater.from(context).inflate(R.layout.city_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.CustomDialogcategories);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.show();
        RecyclerView lib_catrecyclerview = (RecyclerView) view.findViewById(R.id.lib_catrecyclerview);
        ImageView closeicon = (ImageView) view.findViewById(R.id.closeicon);
        SearchView search_city = (SearchView) view.findViewById(R.id.search_city);
        search_city.setQueryHint(getString(R.string.search));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lib_catrecyclerview.setLayoutManager(linearLayoutManager);
        // The city adapter is local to this dialog. Its filter narrows the shown names as the
        // query changes.
        City_Adapter adapter = new City_Adapter(context, stringArrayList);
        lib_catrecyclerview.setAdapter(adapter);
        closeicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Ties the SearchView to the host activity's searchable configuration and lets it take the
        // full width.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        search_city.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        search_city.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        search_city.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                adapter.getFilter().filter(query);
                adapter.notifyDataSetChanged();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                adapter.getFilter().filter(query);
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        adapter.setItemCityClickListener(new ItemCityClickListener() {
            @Override
            public void onItemClick(View view, String cityname) {
                // Picking a city updates the filter and its label at once, then closes the picker.
                choosecity = cityname;
                txt_location_name.setText(cityname);
                adscity = cityname;
                dialog.dismiss();
            }
        });


    }

    /**
     * GETs the city list and opens the city picker once the reply parses. Each object's city_name
     * is appended to stringArrayList, which is passed to the picker.
     */
    public class LoadCityName extends AsyncTask<String, String, String> {
        /**
         * Built when the task object is created, from lbphp as set by initview.
         */
        String URLCITY = lbphp + "classifiedTask.php?task=getAdsCity";
        TextView txt_city_name;

        public LoadCityName(TextView txt_city_name) {
            this.txt_city_name = txt_city_name;
        }

        @Override
        protected String doInBackground(String... args) {

            StringBuilder result = new StringBuilder();

            try {
                URL url = new URL(URLCITY);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // A status other than 200 leaves the result empty. An exception is printed and
                // returns whatever text was read before it, which may be empty.
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()), 8192);
                    String line;
                    while ((line = r.readLine()) != null) {
                        result.append(line);
                    }
                    r.close();

                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result.toString();

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // An empty or partial body fails to parse as a JSONArray. The error is printed and no
            // picker opens.
            if (response != null) {
                try {
                    // Extract JSON array from the response

                    JSONArray arr = new JSONArray(response);
                    Log.d("response",response);

                    // loop through each object
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObj = arr.getJSONObject(i);
                        stringArrayList.add(jsonObj.getString("city_name"));

                    }

                    OpenCityName(stringArrayList,getActivity(), txt_city_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Category picker over the given names. Tapping a row makes that name both the label and
     * catrgoery, which the next search sends as adCategory.
     */
    private void openCategory(final List<String> categories, FragmentActivity context, final TextView txt_cat_name) {
        View view = LayoutInflater.from(context).inflate(R.layout.categories_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.CustomDialogcategories);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.show();
        RecyclerView lib_catrecyclerview = (RecyclerView) view.findViewById(R.id.lib_catrecyclerview);
        ImageView closeicon = (ImageView) view.findViewById(R.id.closeicon);
        TextView txtcategory = (TextView) view.findViewById(R.id.txtcategory);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lib_catrecyclerview.setLayoutManager(linearLayoutManager);
        Category_Adapter adapter = new Category_Adapter(context, categories);
        lib_catrecyclerview.setAdapter(adapter);
        closeicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtcategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_cat_name.setText(catrgoery);
                catrgoery = "All Categories";
                dialog.dismiss();
            }
        });
        lib_catrecyclerview.addOnItemTouchListener(
                new RecyclerItemClickListener(context, lib_catrecyclerview, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // The position reported by RecyclerItemClickListener indexes categories
                        // directly.
                        txt_cat_name.setText(categories.get(position));
                        catrgoery = categories.get(position);
                        dialog.dismiss();
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {


                    }
                })
        );

    }

    /**
     * Follows the same GET-then-open flow as LoadCityName, against getAdCategory under
     * nodeclassifiedserver, and fills categories from category_name. Parse failures are also
     * reported to Crashlytics.
     */
    public class LoadCategories extends AsyncTask<String, String, String> {
        String URlCAT = nodeclassifiedserver + "classifiedTask.php?task=getAdCategory";
        TextView txt_cat_name;

        public LoadCategories(TextView txt_cat_name) {
            this.txt_cat_name = txt_cat_name;
        }

        @Override
        protected String doInBackground(String... args) {

            StringBuilder result = new StringBuilder();

            try {
                URL url = new URL(URlCAT);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()), 8192);
                    String line;
                    while ((line = r.readLine()) != null) {
                        result.append(line);
                    }
                    r.close();

                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result.toString();

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                try {
                    // Extract JSON array from the response

                    JSONArray arr = new JSONArray(response);

                    // loop through each object
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObj = arr.getJSONObject(i);
                        categories.add(jsonObj.getString("category_name"));

                    }

                    openCategory(categories, getActivity(), txt_cat_name);
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Full-screen title-suggestion dialog. Typing more than two characters starts a Searchview for
     * that text. Tapping a suggestion sets adstitle and the title label in the filter dialog.
     */
    private void openActionSearchDialog(final TextView txt_sub_model) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.post_search_dialog, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogcategories);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.show();

        RecyclerView rc_postusername = (RecyclerView) view.findViewById(R.id.rc_postusername);
        ImageView img_back = (ImageView) view.findViewById(R.id.img_back);
        SearchView search_view = (SearchView) view.findViewById(R.id.search_post_user);
        TextView txt_norecordfound = (TextView) view.findViewById(R.id.txt_norecordfound);
        // The SearchView's inner EditText is found by the library's search_src_text id so its text
        // and hint can be coloured white.
        EditText searchEditText = (EditText) search_view.findViewById(R.id.search_src_text);
        searchEditText.setHint(getString(R.string.search));
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_postusername.setLayoutManager(linearLayoutManager);


        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        search_view.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        search_view.setMaxWidth(Integer.MAX_VALUE);

// listening to search query text change
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting shows the no-record text and hides the list. Suggestions come only
                // from text changes.
                txt_norecordfound.setVisibility(View.VISIBLE);
                rc_postusername.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The list is cleared on every change so the new query's results replace the old
                // ones. Those results are added later, in onPostExecute, only for the latest query.
                SearchAdsItem.clear();
                // The RecyclerView's tag holds the latest query text. Searchview compares its own
                // query against it before applying a reply.
                rc_postusername.setTag(query);
                // Example: typing "car" starts a request at the third character. "ca" only clears
                // the suggestions and starts nothing.
                if(query.length() > 2) {
                    txt_norecordfound.setVisibility(View.GONE);
                    rc_postusername.setVisibility(View.VISIBLE);
                    new Searchview(query,rc_postusername).execute();
                }
                return false;
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rc_postusername.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), rc_postusername, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A newer keystroke can clear SearchAdsItem while the old rows are still
                        // on screen, so taps on positions outside the list are ignored.
                        if (position < 0 || position >= SearchAdsItem.size()) {
                            return;
                        }
                        dialog.dismiss();
                        String selectadstitle = SearchAdsItem.get(position);
                        // adstitle is only stored here. It is sent when the filter dialog's search
                        // button is tapped.
                        adstitle = selectadstitle;
                        txt_sub_model.setText(selectadstitle);

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {


                    }
                })
        );

    }

    /**
     * Title suggestions for the search dialog. The typed query is sent as adTitle.
     */
    public class Searchview extends AsyncTask<String, Void, String> {

        String query;
        ProgressDialog progress;
        RecyclerView rc_postusername;

        public Searchview(String query, RecyclerView rc_postusername) {
            this.query = query;
            this.rc_postusername = rc_postusername;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each request shows its own spinner. onPostExecute dismisses it whether or not the
            // reply is still current.
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Searching...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // POSTs the typed text as adTitle to getAdsTitleBySearching under
                // nodeclassifiedserver.
                String link =  nodeclassifiedserver + "classifiedTask.php?task=getAdsTitleBySearching";

                URL url = new URL(link);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestProperty("Content-Type", "application/json");
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("adTitle", query);
                OutputStream os = con.getOutputStream();
                os.write(jsonParam.toString().getBytes("UTF-8"));
                os.close();
                switch (con.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
                        StringBuffer sb = new StringBuffer("");
                        String line = "";

                        if ((line = br.readLine()) != null) {
                            sb.append(line);

                        }

                        br.close();
                        return sb.toString();
                    default:
                        return "false : " + con.getResponseCode();
                }

            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            }


        }

        @Override
        protected void onPostExecute(String result) {

            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }

            // Example: typing "cars" sends "car" and then "cars". If the "car" reply arrives last,
            // the tag is already "cars", so that reply is skipped.
            if (result != null && query.equals(rc_postusername.getTag())) {
                try {
                    // Cleared again so that two replies for the same text, as after typing and
                    // then deleting a character, do not add their titles twice.
                    SearchAdsItem.clear();
                    JSONArray Jarray = new JSONArray(result);

                    for (int j = 0; j < Jarray.length(); j++) {
                        JSONObject object = Jarray.getJSONObject(j);
                        // Each element of the reply is an object whose result array holds ads.
                        // Only adTitle is kept from each ad.
                        JSONArray resultdata = object.getJSONArray("result");
                        for (int i = 0; i < resultdata.length(); i++) {
                            final JSONObject ads = resultdata.getJSONObject(i);
                            String adtitle = ads.getString("adTitle");
                            SearchAdsItem.add(adtitle);

                        }

                    }

                    // A new adapter is attached for each reply that passes the tag check.
                    Classified_Ads_Adapter adapter = new Classified_Ads_Adapter(getActivity(),SearchAdsItem);
                    rc_postusername.setAdapter(adapter);


                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Switches between the two tab labels. Each switch needs a connection. Offline, a toast is
     * shown and the current tab stays.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.txt_browse:
                if(NetworkUtil.getConnectivityStatus(getActivity()) !=NetworkUtil.TYPE_NOT_CONNECTED) {
                    browseIndicator.setBackgroundResource(R.color.colorPrimary);
                    myAdsIndicator.setBackgroundResource(R.color.recyclerdivider);
                    txt_browse.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txt_myads.setTextColor(getResources().getColor(R.color.txtcolor));
                    rv_browser.setAdapter(adapter);
                    // Browse reloads page one in the saved city with no filters, and this request
                    // replaces pageOneRequest. The dialog's filter fields keep their values.
                    new SendAdsRequest("","","","","All Categories",city,false,false).execute();
                }
                else{
                    Toast.makeText(getActivity(),getString(R.string.interneterrormsg),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txt_myads:

                if(NetworkUtil.getConnectivityStatus(getActivity()) !=NetworkUtil.TYPE_NOT_CONNECTED) {
                    browseIndicator.setBackgroundResource(R.color.recyclerdivider);
                    myAdsIndicator.setBackgroundResource(R.color.colorPrimary);
                    txt_browse.setTextColor(getResources().getColor(R.color.txtcolor));
                    txt_myads.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // Attaching the My Ads adapter first means any Browse request still running
                    // drops its result in onPostExecute.
                    rv_browser.setAdapter(myads_adapter);
                    new SendMyAdsRequest(false).execute();
                }
                else{
                    Toast.makeText(getActivity(),getString(R.string.interneterrormsg),Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
}
