/*
 * Runs a classified-ads screen with a Browse tab and a My ads tab. Both tabs share one
 * RecyclerView and one list, adsarraylist, and both tab adapters are built over that same list.
 * Browse pages come from SendAdsRequest, which posts a JSON filter and sends LastId, the id of the
 * last parsed ad, as the cursor for load-more; idlast remembers which cursor was already
 * requested. The search dialog fills the filter fields through three lookups (ad titles,
 * categories, cities), each fetched by its own AsyncTask and shown in a full-screen dialog, and
 * its Search button starts a fresh first page. My ads come from SendMyAdsRequest, keyed by the
 * stored mobile number, and every task applies its result to the shared fields and views in
 * onPostExecute on the main thread.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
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
 * Implements View.OnClickListener for the two tab labels, Browse and My ads, which initview
 * registers with this activity; other buttons use their own anonymous listeners.
 */
public class ClassfiedActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_refresh;
    FloatingActionButton fab_addads;
    RecyclerView rv_browser;
    ImageView img_browser_nointernet;
    TextView txt_nodata, txt_browse, txt_myads;
    /**
     * Adapter for the Browse tab; its load-more listener pages through active ads with the filter
     * held in pageOneRequest.
     */
    Browser_adapter adapter;
    /**
     * Adapter for the My ads tab; it is attached to rv_browser in place of the Browse adapter when
     * that tab is chosen.
     */
    Myads_adapter myads_adapter;
    /**
     * LastId holds the _id of the last ad parsed by either task and is sent as the cursor for the
     * next page. choosecity is written only by the city picker and then copied into adscity.
     */
    String LastId = "",choosecity;
    /**
     * catrgoery and adscity hold the filter chosen in the search dialog; load-more on Browse
     * repeats the filter of pageOneRequest. city is the user's city from preferences and serves
     * as the default.
     */
    String city, catrgoery = "All Categories", adscity;
    /**
     * Title and price filters edited through the search dialog, sent as empty strings when unset.
     * idlast holds the cursor last handed to a load-more request. It starts equal to LastId (both
     * ""), so a load-more before any ad has been parsed sends nothing.
     */
    String adstitle = "", adsmaxprice = "", adsminprice = "", idlast = "";
    // The last request that loaded page one on Browse; load-more on Browse repeats its filter.
    SendAdsRequest pageOneRequest;
    /**
     * Underline bars for the two tabs: view1 takes the primary color when Browse is selected and
     * view3 takes it when My ads is selected.
     */
    View view1, view3;
    /**
     * Server base URLs are read once in initview and joined with a task path by each request.
     * mobilenumber is sent as userId when My ads are loaded.
     */
    String nodeclassifiedserver, lbphp, classifieddownloadimageserver, mobilenumber;
    /**
     * City names filled by LoadCityName and handed to the city picker; each fetch clears the list
     * first.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    /**
     * Titles shown in the title search dialog. A row's position indexes this list, so it must
     * match the adapter built from it in Searchview.
     */
    List<String> SearchAdsItem = new ArrayList<>();
    /**
     * Shared by both adapters and every ads task: a first-page result replaces its contents and a
     * Browse load-more appends to it.
     */
    ArrayList<Classified_ads_pojo> adsarraylist = new ArrayList<>();
    /**
     * Category names filled by LoadCategories. The category dialog's item clicks read this same
     * list by position.
     */
    List<String> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classfied_activity);
        // Stores this screen's name under WINDOWS and an empty WINDOWSID in preferences before any
        // view is built.
        preferance.start(ClassfiedActivity.this).save(preferance.keys.WINDOWS, "ClassfiedActivity");
        preferance.start(ClassfiedActivity.this).save(preferance.keys.WINDOWSID, "");
        initview();
    }

    /**
     * Reads the user's city and the server bases, binds the views, and shows Browse as the
     * selected tab. It then wires the listeners and loads the first Browse page if the device is
     * online. The base URLs must be set here before any task is built, because the task
     * constructors and doInBackground methods join paths onto them.
     */
    private void initview() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Classified");
        // city is the default city for every unfiltered first page. adscity starts equal to it and
        // is changed only through the search dialog.
        city = (String) preferance.start(ClassfiedActivity.this).get(preferance.keys.city);
        adscity = city;
        nodeclassifiedserver = Functioncall.getServerURL("nodeclassifiedserver", ClassfiedActivity.this);
        lbphp = Functioncall.getServerURL("lbphp", ClassfiedActivity.this);
        classifieddownloadimageserver = Functioncall.getServerURL("classifieddownloadimageserver", ClassfiedActivity.this);
        mobilenumber = (String) preferance.start(ClassfiedActivity.this).get(preferance.keys.mobilenumber);
        rv_browser = (RecyclerView) findViewById(R.id.rv_browser);
        img_browser_nointernet = (ImageView) findViewById(R.id.img_browser_nointernet);
        txt_nodata = (TextView) findViewById(R.id.txt_nodata);
        txt_browse = (TextView) findViewById(R.id.txt_browse);
        txt_myads = (TextView) findViewById(R.id.txt_myads);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        fab_addads = (FloatingActionButton) findViewById(R.id.fab_addads);
        view1 = (View) findViewById(R.id.view1);
        view3 = (View) findViewById(R.id.view3);
        // Initial tab styling matches the Browse selection, since the Browse adapter is the one
        // attached below.
        view1.setBackgroundResource(R.color.colorPrimary);
        view3.setBackgroundResource(R.color.recyclerdivider);
        txt_browse.setTextColor(getResources().getColor(R.color.colorPrimary));
        txt_myads.setTextColor(getResources().getColor(R.color.txtcolor));
        txt_browse.setOnClickListener(this);
        txt_myads.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ClassfiedActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_browser.setLayoutManager(linearLayoutManager);
        rv_browser.setHasFixedSize(false);
        rv_browser.setNestedScrollingEnabled(false);
        // Both adapters are constructed with the same adsarraylist object. Which adapter is
        // attached to rv_browser decides the tab, and SendAdsRequest checks that attachment before
        // it applies a result.
        adapter = new Browser_adapter(this, adsarraylist, classifieddownloadimageserver, rv_browser);
        myads_adapter = new Myads_adapter(this, adsarraylist, classifieddownloadimageserver, rv_browser);
        rv_browser.setAdapter(adapter);

        // Without a connection nothing is loaded and the no-internet image stays visible until the
        // refresh button or a tab tap starts a request.
        if (NetworkUtil.getConnectivityStatus(ClassfiedActivity.this) != NetworkUtil.TYPE_NOT_CONNECTED) {
            img_browser_nointernet.setVisibility(View.GONE);
            // A non-scroll request: its constructor makes it pageOneRequest, so later load-more
            // calls repeat "All Categories" and the user's city.
            new SendAdsRequest("", "", "", "", "All Categories", city, false, false).execute();
        } else {
            img_browser_nointernet.setVisibility(View.VISIBLE);
        }
        // Browse load-more: asks for the page after LastId with the filter of the current
        // first-page request.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Sends only when a first page has been requested and LastId has moved past the
                // last requested cursor. For example, after a first page LastId is "x" and idlast
                // is "". The first load-more sets idlast to "x" and requests "x", and a second
                // call before the answer sees idlast equal to LastId and does nothing.
                if (idlast != null && !idlast.equals(LastId) && pageOneRequest != null) {
                    // idlast is set before the connectivity check, so an offline attempt also
                    // marks this cursor as requested. Only a reset of idlast to "" (a fresh page
                    // or a failed request) or a new LastId lets a request go out again.
                    idlast = LastId;
                    if (NetworkUtil.getConnectivityStatus(ClassfiedActivity.this) != NetworkUtil.TYPE_NOT_CONNECTED) {
                        // Argument order is title, min price, max price, cursor, category, city.
                        // scroll is true, so pageOneRequest keeps pointing at the first-page
                        // request and its filter carries on to every later page.
                        new SendAdsRequest(pageOneRequest.adTitle, pageOneRequest.adMinPrice, pageOneRequest.adMaxPrice, LastId, pageOneRequest.adcatrgoery, pageOneRequest.adcity, true, false).execute();
                    } else {
                        Toast.makeText(ClassfiedActivity.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // My ads load-more uses the same idlast/LastId guard, but it does not need pageOneRequest.
        myads_adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (idlast != null && !idlast.equals(LastId)) {
                    idlast = LastId;
                    if (NetworkUtil.getConnectivityStatus(ClassfiedActivity.this) != NetworkUtil.TYPE_NOT_CONNECTED) {
                        new SendMyAdsRequest(true).execute();
                    } else {
                        Toast.makeText(ClassfiedActivity.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Refresh always reloads the first Browse page with the default filter ("All Categories"
        // and the user's city), not with the values chosen in the search dialog.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.getConnectivityStatus(ClassfiedActivity.this) != NetworkUtil.TYPE_NOT_CONNECTED) {
                    img_browser_nointernet.setVisibility(View.GONE);
                    new SendAdsRequest("", "", "", "", "All Categories", city, false, false).execute();
                } else {
                    Toast.makeText(ClassfiedActivity.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens Classfied_Sell only when online; offline taps show the connection message.
        fab_addads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.getConnectivityStatus(ClassfiedActivity.this) != NetworkUtil.TYPE_NOT_CONNECTED) {
                    Intent intent = new Intent(ClassfiedActivity.this, Classfied_Sell.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(ClassfiedActivity.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.classfiedfilter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search_classifed:
                openSearchDialog(this);
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Builds the full-screen filter dialog. Its rows open the title, category and city pickers,
     * and each picker writes adstitle, catrgoery or adscity and the matching label while this
     * dialog stays open. The prices are read only when Search is tapped, and Search starts a fresh
     * Browse first page with all these values.
     */
    private void openSearchDialog(FragmentActivity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.classified_search_dialog, null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialogcategories);
        customDialog.setContentView(view);
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        customDialog.setCancelable(true);
        customDialog.show();

        TextView txt_clearfilter = (TextView) view.findViewById(R.id.txt_clearfilter);
        TextView txt_model = (TextView) view.findViewById(R.id.txt_model);
        TextView txt_sub_model = (TextView) view.findViewById(R.id.txt_sub_model);
        TextView txt_cat = (TextView) view.findViewById(R.id.txt_cat);
        TextView txt_cat_name = (TextView) view.findViewById(R.id.txt_cat_name);
        TextView txt_location = (TextView) view.findViewById(R.id.txt_location);
        TextView txt_city_name = (TextView) view.findViewById(R.id.txt_city_name);
        TextView txt_search = (TextView) view.findViewById(R.id.txt_search);
        EditText txt_minprice = (EditText) view.findViewById(R.id.txt_minprice);
        EditText txt_maxprice = (EditText) view.findViewById(R.id.txt_maxprice);
        ImageView img_close = (ImageView) view.findViewById(R.id.closeicon);
        // Labels show the current adscity and catrgoery, so a filter chosen earlier is still shown
        // when the dialog opens again. The price fields start empty each time, while adsminprice
        // and adsmaxprice keep their old values until Search overwrites them.
        txt_city_name.setText(adscity);
        txt_cat_name.setText(catrgoery);

        // Resets the title, prices, category and city to their defaults and refreshes the labels.
        // The price EditTexts are not cleared, so a later Search still sends whatever is typed in
        // them.
        txt_clearfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adstitle = "";
                adsmaxprice = "";
                adsminprice = "";
                catrgoery = "All Categories";
                adscity = city;
                txt_city_name.setText(adscity);
                txt_cat_name.setText(catrgoery);
                txt_sub_model.setText(adstitle);
            }
        });
        // Fetches the category list again on every tap; the picker opens only after the fetch
        // parses.
        txt_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LoadCategories(txt_cat_name).execute();
            }
        });
        // Opens the title search dialog, which writes adstitle and this row's label when a title
        // is picked.
        txt_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActionSearchDialog(txt_sub_model);
            }
        });
        // Search copies the typed prices into the filter, then dismisses the dialog and switches
        // the screen to the Browse tab. It then starts a first page with the full filter.
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adsmaxprice = txt_maxprice.getText().toString();
                adsminprice = txt_minprice.getText().toString();
                customDialog.dismiss();
                // Emptying the list before the request means the loading row added in onPreExecute
                // is the only entry until the answer arrives.
                adsarraylist.clear();
                view1.setBackgroundResource(R.color.colorPrimary);
                view3.setBackgroundResource(R.color.recyclerdivider);
                txt_browse.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                txt_myads.setTextColor(context.getResources().getColor(R.color.txtcolor));
                // The Browse adapter must be attached before the answer comes back, or
                // SendAdsRequest drops the result.
                rv_browser.setAdapter(adapter);
                // search is true, so an empty answer shows the refresh button as well as the
                // no-data text. Being a non-scroll request, it becomes pageOneRequest, and
                // load-more keeps this filter.
                new SendAdsRequest(adstitle, adsminprice, adsmaxprice, "", catrgoery, adscity, false, true).execute();
            }
        });

        // Fetches the city list; the picker opens only after the fetch parses.
        txt_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LoadCityName(txt_city_name).execute();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

    }

    /**
     * Shows the city list in a full-screen dialog with a SearchView that filters City_Adapter as
     * text is typed. Picking a city writes it to choosecity and adscity and to the filter dialog's
     * label. The list passed in is stringArrayList, which LoadCityName has just refilled.
     */
    private void OpenCityName(List<String> cities, FragmentActivity context, TextView txt_city_name) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.city_dialog, null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialogcategories);
        customDialog.setContentView(view);
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        customDialog.setCancelable(true);
        customDialog.show();
        RecyclerView rc_category = (RecyclerView) view.findViewById(R.id.lib_catrecyclerview);
        ImageView img_close = (ImageView) view.findViewById(R.id.closeicon);
        SearchView searchView = (SearchView) view.findViewById(R.id.search_city);
        searchView.setQueryHint(getString(R.string.search));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_category.setLayoutManager(linearLayoutManager);
        City_Adapter cast_adapter = new City_Adapter(context, cities);
        rc_category.setAdapter(cast_adapter);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        // Assosiate searchable configuration with the SearchView

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Uses this activity's searchable configuration from SearchManager for the SearchView.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                cast_adapter.getFilter().filter(query);
                cast_adapter.notifyDataSetChanged();
                // Returning false lets the SearchView carry out its default submit handling after
                // the filter has been applied.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                cast_adapter.getFilter().filter(query);
                cast_adapter.notifyDataSetChanged();
                // Returning false leaves the SearchView's default handling of text changes in
                // place.
                return false;
            }
        });


        // The chosen city arrives as text rather than as a position, and is written to choosecity,
        // adscity and the filter dialog label before the picker closes.
        cast_adapter.setItemCityClickListener(new ItemCityClickListener() {
            @Override
            public void onItemClick(View view, String postcity) {
                choosecity=postcity;
                txt_city_name.setText(postcity);
                adscity = choosecity;

                customDialog.dismiss();
            }
        });

    }

    /**
     * Shows the category list in a full-screen dialog. The header text resets the filter to "All
     * Categories", and tapping a row picks that category. Both paths write catrgoery and the label
     * passed in from the filter dialog.
     */
    private void openCategory(List<String> mCategory, FragmentActivity context, TextView txt_cat_name) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.categories_dialog, null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialogcategories);
        customDialog.setContentView(view);
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        customDialog.setCancelable(true);
        customDialog.show();
        RecyclerView rc_category = (RecyclerView) view.findViewById(R.id.lib_catrecyclerview);
        ImageView img_close = (ImageView) view.findViewById(R.id.closeicon);
        TextView txt_category = (TextView) view.findViewById(R.id.txtcategory);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_category.setLayoutManager(linearLayoutManager);
        Category_Adapter cast_adapter = new Category_Adapter(context, mCategory);
        rc_category.setAdapter(cast_adapter);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        txt_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                catrgoery = "All Categories";
                txt_cat_name.setText(catrgoery);
                customDialog.dismiss();

            }
        });
        // Row positions index mCategory, which is the categories list the adapter was built on.
        rc_category.addOnItemTouchListener(
                new RecyclerItemClickListener(context, rc_category, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        txt_cat_name.setText(mCategory.get(position));
                        catrgoery = mCategory.get(position);
                        customDialog.dismiss();
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );

    }

    /**
     * Full-screen title search: typing three or more characters asks the server for matching ad
     * titles, and tapping one sets adstitle and the filter dialog's title row.
     */
    private void openActionSearchDialog(TextView txt_sub_model) {

        LayoutInflater inflater = LayoutInflater.from(ClassfiedActivity.this);
        View view = inflater.inflate(R.layout.post_search_dialog, null);
        final Dialog customDialog = new Dialog(ClassfiedActivity.this, R.style.CustomDialogcategories);
        customDialog.setContentView(view);
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        customDialog.setCancelable(true);
        customDialog.show();
        final RecyclerView rc_postusername = (RecyclerView) view.findViewById(R.id.rc_postusername);
        final ImageView img_back = (ImageView) view.findViewById(R.id.img_back);
        final SearchView searchView = (SearchView) view.findViewById(R.id.search_post_user);
        final TextView txt_norecordfound = (TextView) view.findViewById(R.id.txt_norecordfound);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        // Reaches the SearchView's inner text field by its id to set the hint and the text and
        // hint colors.
        EditText searchplate = (EditText) searchView.findViewById(R.id.search_src_text);
        searchplate.setHint(getString(R.string.search));
        searchplate.setTextColor(getResources().getColor(R.color.black));
        searchplate.setHintTextColor(getResources().getColor(R.color.black));
        txt_title.setText(getString(R.string.iamlookingfor));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ClassfiedActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_postusername.setLayoutManager(linearLayoutManager);
        //Assosiate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting hides the result list and shows the no-record text; titles are
                // fetched only while typing.
                txt_norecordfound.setVisibility(View.VISIBLE);
                rc_postusername.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // search the ad titles once more than two characters are typed
                SearchAdsItem.clear();
                // The tag keeps the latest query. Searchview applies a response only if its query
                // equals the tag. For example, if "car" and then "cars" are typed, a late answer
                // for "car" is ignored because the tag is "cars".
                rc_postusername.setTag(query);
                // Only three or more characters start a request; for "ca" the list is cleared and
                // nothing is fetched.
                if (query.length() > 2) {
                    txt_norecordfound.setVisibility(View.GONE);
                    rc_postusername.setVisibility(View.VISIBLE);
                    new Searchview(query, rc_postusername).execute();
                }
                return false;
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        rc_postusername.addOnItemTouchListener(
                new RecyclerItemClickListener(ClassfiedActivity.this, rc_postusername, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Ignores positions outside SearchAdsItem, which can happen when typing
                        // has cleared the list while old rows are still on screen.
                        if (position < 0 || position >= SearchAdsItem.size()) {
                            return;
                        }
                        customDialog.dismiss();
                        String username = SearchAdsItem.get(position);
                        // Only sets the title filter; nothing is fetched until Search is tapped in
                        // the filter dialog.
                        adstitle = username;
                        txt_sub_model.setText(adstitle);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_browse:
                if (NetworkUtil.getConnectivityStatus(ClassfiedActivity.this) != NetworkUtil.TYPE_NOT_CONNECTED) {
                    view1.setBackgroundResource(R.color.colorPrimary);
                    view3.setBackgroundResource(R.color.recyclerdivider);
                    txt_browse.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txt_myads.setTextColor(getResources().getColor(R.color.txtcolor));
                    // The Browse adapter is attached before the request so that SendAdsRequest,
                    // which checks the attached adapter, applies the answer.
                    rv_browser.setAdapter(adapter);
                    // The first page is requested with "All Categories" and city, and load-more
                    // repeats that filter. catrgoery and adscity keep any earlier filter.
                    new SendAdsRequest("", "", "", "", "All Categories", city, false, false).execute();
                } else {
                    Toast.makeText(this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txt_myads:
                if (NetworkUtil.getConnectivityStatus(ClassfiedActivity.this) != NetworkUtil.TYPE_NOT_CONNECTED) {
                    view1.setBackgroundResource(R.color.recyclerdivider);
                    view3.setBackgroundResource(R.color.colorPrimary);
                    txt_browse.setTextColor(getResources().getColor(R.color.txtcolor));
                    txt_myads.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // The My ads adapter is attached first. Any Browse answer still in flight then
                    // only removes its loading row and is dropped.
                    rv_browser.setAdapter(myads_adapter);
                    // loadMore is false, so the answer replaces the shared list with the user's
                    // own ads.
                    new SendMyAdsRequest(false).execute();
                } else {
                    Toast.makeText(this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Fetches the list of ad cities and, when the answer parses, opens the city picker with it.
     * txt_city_name is carried through to the picker, which writes the chosen city into it.
     */
    public class LoadCityName extends AsyncTask<String, String, String> {
        String URLCITY;
        TextView txt_city_name;

        public LoadCityName(TextView txt_city_name) {
            // The URL is built at construction from the current lbphp base.
            URLCITY = lbphp + "classifiedTask.php?task=getAdsCity";
            this.txt_city_name = txt_city_name;
        }

        @Override
        protected String doInBackground(String... arg0) {
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL(URLCITY);
                // 1. open the connection
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                // A status other than 200 leaves the result empty. new JSONArray("") then throws
                // in onPostExecute, the exception is caught there and no picker opens.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()), 8192);
                    String line;
                    while ((line = in.readLine()) != null) {
                        result.append(line);
                    }
                    in.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure leaves whatever text was read so far, often an empty string, which then
            // fails to parse in onPostExecute.
            return result.toString();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if (response != null)
                try {

                    // Expects an array of objects, each with city_name. A missing key throws
                    // JSONException and the picker stays closed.
                    JSONArray resultarray = new JSONArray(response);
                    Log.d("response", response);
                    // Cleared first so repeated taps do not pile up duplicate names.
                    stringArrayList.clear();
                    for (int i = 0; i < resultarray.length(); i++) {
                        JSONObject jsonobject = resultarray.getJSONObject(i);
                        stringArrayList.add(jsonobject.getString("city_name"));

                    }
                    // Passes the shared list itself, so the picker shows exactly the names just
                    // parsed.
                    OpenCityName(stringArrayList, ClassfiedActivity.this, txt_city_name);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }
    /**
     * Same fetch-and-open pattern as LoadCityName, for ad categories. A parsed list opens the
     * category picker, which writes into txt_cat_name.
     */
    public class LoadCategories extends AsyncTask<String, String, String> {
        String URlCAT;
        TextView txt_cat_name;

        public LoadCategories(TextView txt_cat_name) {
            // Categories come from the nodeclassifiedserver base, while cities and ads come from
            // lbphp.
            URlCAT = nodeclassifiedserver + "classifiedTask.php?task=getAdCategory";
            this.txt_cat_name = txt_cat_name;
        }

        @Override
        protected String doInBackground(String... arg0) {
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL(URlCAT);
                // 1. open the connection
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()), 8192);
                    String line;
                    while ((line = in.readLine()) != null) {
                        result.append(line);
                    }
                    in.close();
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

            if (response != null)
                try {

                    JSONArray resultarray = new JSONArray(response);
                    // Cleared before filling so each tap shows one copy of every category
                    // returned.
                    categories.clear();
                    for (int i = 0; i < resultarray.length(); i++) {
                        JSONObject jsonobject = resultarray.getJSONObject(i);
                        // Each element must carry category_name; a missing key throws and the
                        // picker stays closed.
                        categories.add(jsonobject.getString("category_name"));
                    }
                    openCategory(categories, ClassfiedActivity.this, txt_cat_name);

                } catch (JSONException e) {
                    // Parse failures are reported to Crashlytics as well as printed.
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
        }
    }

    /**
     * Loads one page of active ads for Browse. The fields hold the filter sent in the body. scroll
     * false means a first page that replaces the list and resets the cursor, while scroll true
     * appends the page after adLastId. search only changes whether the refresh button appears on
     * an empty first page.
     */
    public class SendAdsRequest extends AsyncTask<String, Void, String> {
        String adTitle, adMaxPrice, adMinPrice, adLastId, adcatrgoery, adcity;
        boolean scroll, search;

        /**
         * scroll is a boxed Boolean, unboxed when it is assigned; every shown caller passes a
         * literal.
         */
        public SendAdsRequest(String adTitle, String adMinPrice, String adMaxPrice, String adLastId, String adcatrgoery, String adcity, Boolean scroll, boolean search) {
            this.adTitle = adTitle;
            this.adMinPrice = adMinPrice;
            this.adMaxPrice = adMaxPrice;
            this.adLastId = adLastId;
            this.adcatrgoery = adcatrgoery;
            this.adcity = adcity;
            this.scroll = scroll;
            this.search = search;
            // A first-page request registers itself at construction, before execute. The most
            // recently built one therefore supplies the filter for load-more, even if an older one
            // answers later.
            if (!this.scroll) {
                pageOneRequest = this;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // null entry shows the loading row
            adapter.stopLoaded();
            // With 10 ads already in the list, the row goes in at index 10 and
            // notifyItemInserted(10) is reported.
            adsarraylist.add(null);
            adapter.Dataset(adsarraylist);
            adapter.notifyItemInserted(adsarraylist.size() - 1);
        }

        protected String doInBackground(String... arg0) {
            // Declared outside the try so the finally block can disconnect on both success and
            // failure.
            HttpURLConnection conn = null;
            try {
                // connect to a server - open connection
                String url = lbphp + "classifiedTask.php?task=getActiveAds";
                URL urlobj = new URL(url);
                conn = (HttpURLConnection) urlobj.openConnection();
                conn.setRequestProperty("Content-Type", "application/json");
                // Connect and read each time out after 15 seconds; a timeout ends in the catch and
                // a null result.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // put JSON data at body
                JSONObject adsobject = new JSONObject();
                adsobject.put("adTitle", adTitle);
                adsobject.put("adCategory", adcatrgoery);
                adsobject.put("adCity", adcity);
                adsobject.put("adMinPrice", adMinPrice);
                adsobject.put("adMaxPrice", adMaxPrice);
                adsobject.put("adLastId", adLastId);
                OutputStream outputStream2 = conn.getOutputStream();
                outputStream2.write(adsobject.toString().getBytes("UTF-8"));
                outputStream2.close();

                //send request
                int HttpResult = conn.getResponseCode();
                if (HttpResult == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                    StringBuffer out = new StringBuffer("");
                    String line;
                    while ((line = br.readLine()) != null) {
                        out.append(line);
                    }
                    br.close();
                    return out.toString();
                }
            } catch (Exception e) {

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            try {
                if (adsarraylist.size() > 0 && adsarraylist.get(adsarraylist.size() - 1) == null) {
                    // The last element is removed only when it is the null loading row added in onPreExecute.
                    // notifyItemRemoved gets the size after removal, which is the index the row
                    // had. For example, 10 ads plus the row make 11 entries; index 10 is removed
                    // and 10 is reported.
                    adsarraylist.remove(adsarraylist.size() - 1);
                    adapter.notifyItemRemoved(adsarraylist.size());
                }
                // Removing the loading row comes first, so it is taken out even when the user has
                // moved to My ads. Everything after this applies only while the Browse adapter is
                // attached.
                if (rv_browser.getAdapter() != adapter) {
                    return;
                }
                // A first page empties the list only now, when its answer has arrived. It resets
                // both LastId and idlast to "", which stops load-more until a new ad id is parsed.
                if (!scroll) {
                    adsarraylist.clear();
                    adapter.notifyDataSetChanged();
                    LastId = "";
                    idlast = "";
                }
                // Null covers a non-200 status and any exception in doInBackground. A failed
                // request says so and lets the next load-more ask for its page again.
                if (s == null) {
                    Toast.makeText(ClassfiedActivity.this, getString(R.string.interneterrormsgslow), Toast.LENGTH_SHORT).show();
                    idlast = "";
                    adapter.setLoaded();
                }
                // An empty or failed first page shows the no-data text. The refresh button is
                // shown when the request failed or came from the search dialog.
                if ((s == null || s.equals("[]")) && !scroll) {
                    if (search || s == null) {
                        txt_nodata.setVisibility(View.VISIBLE);
                        btn_refresh.setVisibility(View.VISIBLE);
                    } else {
                        txt_nodata.setVisibility(View.VISIBLE);
                        btn_refresh.setVisibility(View.GONE);
                    }

                } else if ((s == null || s.equals("[]")) && scroll) {
                    // A scroll that returns nothing leaves the list and LastId untouched and does
                    // not call setLoaded. The guard in the load-more listener therefore also sends
                    // no further page request; after a failed one, the next load-more asks again.
                    return;
                } else {
                    // Expects a JSON array of ad objects. Any other text throws JSONException,
                    // which is caught below and leaves the list as it stood.
                    JSONArray resultarray = new JSONArray(s);
                    for (int i = 0; i < resultarray.length(); i++) {
                        Classified_ads_pojo ads_pojo = new Classified_ads_pojo();
                        JSONObject jsonobject = resultarray.getJSONObject(i);
                        // Optional fields are copied only when present; an absent key leaves that
                        // field of Classified_ads_pojo unset.
                        if (jsonobject.has("userId"))
                            ads_pojo.setUserId(jsonobject.getString("userId"));
                        if (jsonobject.has("adImage"))
                            ads_pojo.setAdImage(jsonobject.getString("adImage"));
                        if (jsonobject.has("adPrice"))
                            ads_pojo.setAdPrice(jsonobject.getString("adPrice"));
                        if (jsonobject.has("adCategory"))
                            ads_pojo.setAdCategory(jsonobject.getString("adCategory"));
                        if (jsonobject.has("adTitle"))
                            ads_pojo.setAdTitle(jsonobject.getString("adTitle"));
                        if (jsonobject.has("adDescription"))
                            ads_pojo.setAdDescription(jsonobject.getString("adDescription"));
                        if (jsonobject.has("adLocation"))
                            ads_pojo.setAdLocation(jsonobject.getString("adLocation"));
                        if (jsonobject.has("adLatitude"))
                            ads_pojo.setAdLatitude(jsonobject.getString("adLatitude"));
                        if (jsonobject.has("adLongitude"))
                            ads_pojo.setAdLongitude(jsonobject.getString("adLongitude"));
                        if (jsonobject.has("adCity"))
                            ads_pojo.setAdCity(jsonobject.getString("adCity"));
                        if (jsonobject.has("adUserName"))
                            ads_pojo.setAdUserName(jsonobject.getString("adUserName"));
                        if (jsonobject.has("adStatus"))
                            ads_pojo.setAdStatus(jsonobject.getString("adStatus"));
                        if (jsonobject.has("adView"))
                            ads_pojo.setAdView(jsonobject.getString("adView"));
                        // createdAt and _id are required and nested. getString returns a nested
                        // object's JSON text, which is parsed again: createdAt holds $date, which
                        // holds $numberLong, and _id holds $oid. A missing key throws and stops
                        // the loop, keeping the ads added before it.
                        JSONObject json2 = new JSONObject(jsonobject.getString("createdAt"));
                        JSONObject json3 = new JSONObject(json2.getString("$date"));
                        ads_pojo.setDate(json3.getString("$numberLong"));
                        JSONObject jso = new JSONObject(jsonobject.getString("_id"));
                        String id = jso.getString("$oid");
                        // Overwritten for each ad, so after the loop LastId is the $oid of the
                        // last ad in the page, which becomes the next cursor.
                        LastId = id;
                        ads_pojo.set_id(id);
                        adsarraylist.add(ads_pojo);
                    }
                    // setLoaded is reached only when at least one ad is in the list, or after a
                    // failed request. After a fresh page with no ads, the adapter stays as
                    // stopLoaded left it.
                    if (adsarraylist.size() > 0) {
                        txt_nodata.setVisibility(View.GONE);
                        btn_refresh.setVisibility(View.GONE);
                        // Hands the updated list to the adapter before setLoaded re-enables
                        // load-more.
                        adapter.Dataset(adsarraylist);
                        adapter.setLoaded();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the current user's own ads for the My ads tab. loadMore false replaces the shared list
     * with the result.
     */
    public class SendMyAdsRequest extends AsyncTask<String, Void, String> {
        boolean loadMore;

        public SendMyAdsRequest(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... arg0) {
            try {
                // connect to a server - open
                String url = lbphp + "classifiedTask.php?task=getMyAds";
                URL urlobj = new URL(url);
                // The same POST pattern as SendAdsRequest with 15 second timeouts, posting to the
                // getMyAds task on lbphp.
                HttpURLConnection conn = (HttpURLConnection) urlobj
                        .openConnection();
                conn.setRequestProperty("Content-Type",
                        "application/json");
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // put JSON data at body
                JSONObject jsonParam = new JSONObject();
                // The body carries only the user id, read from preferences as mobilenumber. There
                // is no cursor, so load-more repeats the same request and its result is dropped.
                jsonParam.put("userId", mobilenumber);
                OutputStream outputStream2 = conn.getOutputStream();
                outputStream2.write(jsonParam.toString().getBytes("UTF-8"));
                outputStream2.close();

                //send request
                int HttpResult = conn.getResponseCode();
                if (HttpResult == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                    StringBuffer out = new StringBuffer("");
                    String line;
                    while ((line = br.readLine()) != null) {
                        out.append(line);
                    }
                    br.close();
                    return out.toString();

                }
            } catch (Exception e) {

            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {

            try {
                // Clears the list and notifies the My ads adapter before the result is checked, so
                // a failed first load leaves an empty list.
                if (!loadMore) {
                    adsarraylist.clear();
                    myads_adapter.notifyDataSetChanged();
                }
                // The My ads task adds no loading row, so nothing is removed before clearing. An
                // empty or failed first load shows the no-data text, a failed one with a message,
                // and never the refresh button.
                if ((s == null || s.equals("[]")) && !loadMore) {

                    if (s == null) {
                        Toast.makeText(ClassfiedActivity.this, getString(R.string.interneterrormsgslow), Toast.LENGTH_SHORT).show();
                    }
                    txt_nodata.setVisibility(View.VISIBLE);
                    btn_refresh.setVisibility(View.GONE);
                } else if (loadMore) {

                    return;
                } else {
                    txt_nodata.setVisibility(View.GONE);
                    btn_refresh.setVisibility(View.GONE);
                    // Parsing follows the same field rules as Browse: optional keys are copied
                    // when present, and createdAt and _id are required and nested.
                    JSONArray resultarray = new JSONArray(s);
                    for (int i = 0; i < resultarray.length(); i++) {
                        Classified_ads_pojo ads_pojo = new Classified_ads_pojo();
                        JSONObject jsonobject = resultarray.getJSONObject(i);
                        if (jsonobject.has("userId"))
                            ads_pojo.setUserId(jsonobject.getString("userId"));
                        if (jsonobject.has("adImage"))
                            ads_pojo.setAdImage(jsonobject.getString("adImage"));
                        if (jsonobject.has("adPrice"))
                            ads_pojo.setAdPrice(jsonobject.getString("adPrice"));
                        if (jsonobject.has("adCategory"))
                            ads_pojo.setAdCategory(jsonobject.getString("adCategory"));
                        if (jsonobject.has("adTitle"))
                            ads_pojo.setAdTitle(jsonobject.getString("adTitle"));
                        if (jsonobject.has("adDescription"))
                            ads_pojo.setAdDescription(jsonobject.getString("adDescription"));
                        if (jsonobject.has("adLocation"))
                            ads_pojo.setAdLocation(jsonobject.getString("adLocation"));
                        if (jsonobject.has("adLatitude"))
                            ads_pojo.setAdLatitude(jsonobject.getString("adLatitude"));
                        if (jsonobject.has("adLongitude"))
                            ads_pojo.setAdLongitude(jsonobject.getString("adLongitude"));
                        if (jsonobject.has("adCity"))
                            ads_pojo.setAdCity(jsonobject.getString("adCity"));
                        if (jsonobject.has("adUserName"))
                            ads_pojo.setAdUserName(jsonobject.getString("adUserName"));
                        if (jsonobject.has("adStatus"))
                            ads_pojo.setAdStatus(jsonobject.getString("adStatus"));
                        if (jsonobject.has("adView"))
                            ads_pojo.setAdView(jsonobject.getString("adView"));
                        JSONObject json2 = new JSONObject(jsonobject.getString("createdAt"));
                        JSONObject json3 = new JSONObject(json2.getString("$date"));
                        ads_pojo.setDate(json3.getString("$numberLong"));
                        JSONObject jso = new JSONObject(jsonobject.getString("_id"));
                        String id = jso.getString("$oid");
                        // LastId ends as the last of these ads' ids. This gives the My ads
                        // load-more guard a new value; the Browse load-more reads the same field.
                        LastId = id;
                        ads_pojo.set_id(id);
                        adsarraylist.add(ads_pojo);
                    }
                    // Hands the refilled list to the My ads adapter. Unlike Browse, no setLoaded
                    // call follows.
                    myads_adapter.Dataset(adsarraylist);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches ad titles matching the typed query for the title search dialog. If the query is
     * still the latest one, it fills SearchAdsItem and puts a fresh adapter on the dialog's list.
     */
    public class Searchview extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String query;
        RecyclerView rc_postusername;

        public Searchview(String query, RecyclerView rc_postusername) {
            this.query = query;
            this.rc_postusername = rc_postusername;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each request shows its own spinner dialog, dismissed in onPostExecute.
            progressDialog = new ProgressDialog(ClassfiedActivity.this);
            progressDialog.setMessage("Searching...");
            progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // connect to a server - open
                String url = nodeclassifiedserver + "classifiedTask.php?task=getAdsTitleBySearching";
                URL urlobj = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) urlobj
                        .openConnection();
                conn.setRequestProperty("Content-Type",
                        "application/json");
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // put JSON data at body
                JSONObject searchobject = new JSONObject();
                searchobject.put("adTitle", query);
                OutputStream outputStream2 = conn.getOutputStream();
                outputStream2.write(searchobject.toString().getBytes("UTF-8"));
                outputStream2.close();

                //send request
                int HttpResult = conn.getResponseCode();
                if (HttpResult == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream(), "utf-8"));
                    StringBuffer out = new StringBuffer("");
                    // Only the first line of the response body is read.
                    String line = br.readLine();
                    if (line != null) {
                        out.append(line);
                    }
                    br.close();
                    return out.toString();

                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // The spinner is dismissed for every outcome, including a null or stale result.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // getTag holds the latest query typed in the dialog. Any other query's answer, or a
            // failed request, leaves the list untouched.
            if (s != null && query.equals(rc_postusername.getTag())) {

                try {
                    SearchAdsItem.clear();
                    JSONArray resultarray = new JSONArray(s);
                    for (int j = 0; j < resultarray.length(); j++) {

                        JSONObject jsonObject = resultarray.getJSONObject(j);
                        // Each top-level element holds a result array of objects with adTitle, and
                        // all titles are collected in order.
                        // [{"result":[{"adTitle":"A"},{"adTitle":"B"}]}] gives the list A, B.
                        JSONArray resultarray2 = jsonObject.getJSONArray("result");
                        for (int i = 0; i < resultarray2.length(); i++) {
                            JSONObject jsonobject = resultarray2.getJSONObject(i);
                            String adTitle = jsonobject.getString("adTitle");
                            // SearchAdsItem is cleared in onQueryTextChange and again above, before
                            // this response's titles are added.
                            SearchAdsItem.add(adTitle);
                        }
                    }
                    // A new adapter over SearchAdsItem for each applied response keeps the row
                    // positions in line with the list read by the click handler.
                    Classified_Ads_Adapter cast_adapter = new Classified_Ads_Adapter(ClassfiedActivity.this, SearchAdsItem);
                    rc_postusername.setAdapter(cast_adapter);
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }
    }

}
