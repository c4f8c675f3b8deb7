/*
 * Shows a grid of country entries grouped by continent tabs, with a keyword search that opens
 * LeagueActivity. onCreate binds the views and registers with AppReceiver, then initByModule picks
 * a default tab from AppContext.BIFEN_MODULE and starts MyTask. MyTask loads mCountryList in the
 * background, over HTTP when the module is 0 and from the local DAO otherwise, and its
 * onPostExecute filters that list for the current tab. Tab clicks only re-filter the loaded list
 * without reloading, while a "changeModule" notification repeats initByModule and so reloads it.
 */
package com.lanvalia.bifen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bifen.function.BifenHttpApi;
import com.lanvalia.receiver.AppReceiver;
import com.renvizo.app.db.BifenRepositoryDAO;
import com.renvizo.app.model.League;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.widget.EmptyView;
import com.renvizo.app.widget.TabButton;
import com.renvizo.bifen.adapter.CountryAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @功能描述 : 资料库<br/>
 * 
 */
public class CountryActivity extends Activity implements AppReceiver.EventHandler
{
    /**
     * filterData compares these values directly with League.pid, so each tab constant must equal
     * the pid its entries carry.
     */
    private final static int ACTION_INTERNATION = 0;
    private final static int ACTION_EUROPE = 1;
    private final static int ACTION_AMERICA = 2;
    private final static int ACTION_ASIA = 3;
    private final static int ACTION_OCEANIA = 4;
    private final static int ACTION_AFRICA = 5;
    
    /**
     * Static, so it is shared by every instance; -1 means no module has been read yet, and 0
     * switches both loading and intent extras to the network path.
     */
    public static int mCurrentModule = -1;
    
    private EmptyView mEmptyView;
    private LinearLayout mProgressLayout;
    
    private CountryAdapter mAdapter;
    private List<League> mCountryList = new ArrayList<League>();
    
    private EditText mSearchEdit;
    private ImageButton mBtnSearch;
    
    private TabButton mBtnInternation;
    private TabButton mBtnEurope;
    private TabButton mBtnAmerica;
    private TabButton mBtnAsia;
    private TabButton mBtnOceania;
    private TabButton mBtnAfrica;
    
    private GridView mGridView;
    
    /**
     * Holds the selected tab and is also the pid passed to filterData; only the six ACTION
     * constants are ever assigned here.
     */
    public int mCurrentAction;
    
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread
     * after that thread finishes.
     */
    private boolean mError;
    
    private Activity mContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        
        // A true flag selects bf_repository_layout and false selects the night layout; both must
        // contain every id looked up below.
        setContentView((AppContext.BOTI_MODE_SUN_NIGHT) ? R.layout.bf_repository_layout : R.layout.night_bf_repository_layout);
        mProgressLayout = (LinearLayout) findViewById(R.id.progress_container_layout);
        mEmptyView = (EmptyView) findViewById(android.R.id.empty);
        
        mSearchEdit = (EditText) findViewById(R.id.search);
        mBtnSearch = (ImageButton) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(mOnMyClickListener);
        
        mBtnInternation = (TabButton) findViewById(R.id.btn_internation);
        mBtnEurope = (TabButton) findViewById(R.id.btn_europe);
        mBtnAmerica = (TabButton) findViewById(R.id.btn_america);
        mBtnAsia = (TabButton) findViewById(R.id.btn_asia);
        mBtnAfrica = (TabButton) findViewById(R.id.btn_africa);
        mBtnOceania = (TabButton) findViewById(R.id.btn_oceania);
        
        mBtnInternation.setOnClickListener(mOnMyClickListener);
        mBtnEurope.setOnClickListener(mOnMyClickListener);
        mBtnAmerica.setOnClickListener(mOnMyClickListener);
        mBtnAsia.setOnClickListener(mOnMyClickListener);
        mBtnAfrica.setOnClickListener(mOnMyClickListener);
        mBtnOceania.setOnClickListener(mOnMyClickListener);
        
        mGridView = (GridView) findViewById(R.id.gridview);
        mAdapter = new CountryAdapter(mContext);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        
        // Registers under BF_COUNTRY_ACTIVITY so that a broadcast routed to that key reaches
        // onNotify; a later put with the same key replaces this activity.
        AppReceiver.ehMap.put(AppReceiver.BF_COUNTRY_ACTIVITY, this);
        initByModule();
    }
    
    private void initByModule()
    {
        // Module 0 opens on the Europe tab and any other module on International; either way the
        // tabs are reset first so that only one stays selected.
        mCurrentModule = AppContext.BIFEN_MODULE;
        if (mCurrentModule == 0)
        {
            widgetReset();
            mBtnEurope.selected();
            mCurrentAction = ACTION_EUROPE;
        }
        else
        {
            widgetReset();
            mBtnInternation.selected();
            mCurrentAction = ACTION_INTERNATION;
        }
        
        // Each call starts a fresh task, so a module change replaces mCountryList instead of
        // adding to it.
        new MyTask().execute();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    /**
     * Callers select exactly one tab after this, which keeps a single highlighted tab.
     */
    protected void widgetReset()
    {
        mBtnInternation.unSelected();
        mBtnEurope.unSelected();
        mBtnAmerica.unSelected();
        mBtnAsia.unSelected();
        mBtnAfrica.unSelected();
        mBtnOceania.unSelected();
    }
    
    private View.OnClickListener mOnMyClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.btn_search:
                String keyword = mSearchEdit.getText().toString();
                // An empty keyword shows a toast instead of starting a search.
                if (!"".equals(keyword) && keyword != null)
                {
                    Intent intent = new Intent(mContext, LeagueActivity.class);
                    intent.putExtra("keyword", keyword);
                    // In module 0 the search runs here over the child leagues of every loaded
                    // country, not just the current tab's, matching a substring in any of four
                    // name fields; e.g. "Liga" matches a child whose name_en contains it. Other
                    // modules pass only the keyword.
                    if (mCurrentModule == 0)
                    {
                        ArrayList<League> searchLeagues = new ArrayList<League>();
                        for (League p : mCountryList)
                        {
                            for (League c : p.childLeagues)
                            {
                                if (c.name.contains(keyword) || c.name_cn.contains(keyword) || c.name_en.contains(keyword)
                                        || c.name_tw.contains(keyword))
                                {
                                    searchLeagues.add(c);
                                }
                            }
                        }
                        intent.putExtra("childLeagues", searchLeagues);
                    }
                    
                    // Launches from the grandparent activity, so this screen must be hosted two
                    // activity levels deep; otherwise getParent() returns null and the call
                    // throws.
                    APPUtils.startActivity(mContext.getParent().getParent(), intent);
                }
                else
                {
                    APPUtils.toast(mContext, getResources().getString(R.string.bf_tips_enter_keyword));
                }
                break;
            case R.id.btn_internation:
                widgetReset();
                mBtnInternation.selected();
                mCurrentAction = ACTION_INTERNATION;
                filterData(mCurrentAction);
                break;
            case R.id.btn_europe:
                widgetReset();
                mBtnEurope.selected();
                mCurrentAction = ACTION_EUROPE;
                filterData(mCurrentAction);
                break;
            case R.id.btn_america:
                widgetReset();
                mBtnAmerica.selected();
                mCurrentAction = ACTION_AMERICA;
                filterData(mCurrentAction);
                break;
            case R.id.btn_asia:
                widgetReset();
                mBtnAsia.selected();
                mCurrentAction = ACTION_ASIA;
                filterData(mCurrentAction);
                break;
            case R.id.btn_africa:
                widgetReset();
                mBtnAfrica.selected();
                mCurrentAction = ACTION_AFRICA;
                filterData(mCurrentAction);
                break;
            case R.id.btn_oceania:
                widgetReset();
                mBtnOceania.selected();
                mCurrentAction = ACTION_OCEANIA;
                filterData(mCurrentAction);
                break;
            default:
                break;
            }
        }
    };
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            // position indexes the adapter's filtered list, not mCountryList, so the item comes
            // from the adapter.
            League country = (League) mAdapter.getItem(position);
            Intent intent = new Intent(mContext, LeagueActivity.class);
            intent.putExtra("pid", country.id);
            
            if (mCurrentModule == 0)
            {
                // Only module 0 sends the child leagues with the intent; other modules send just
                // the pid.
                intent.putExtra("childLeagues", country.childLeagues);
            }
            
            APPUtils.startActivity(mContext.getParent().getParent(), intent);
        }
    };
    
    /**
     * The String[] result carries nothing; shared fields report the outcome instead.
     */
    private class MyTask extends AsyncTask<Void, Void, String[]>
    {
        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before loading, clearing any earlier failure and showing the
            // progress layout.
            mError = false;
            mProgressLayout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        
        @Override
        protected String[] doInBackground(Void... params)
        {
            try
            {
                // A new list first, so a load that throws leaves an empty list rather than the
                // previous module's data, and the list the tabs are filtering is not changed.
                mCountryList = new ArrayList<League>();
                
                BifenRepositoryDAO dao = new BifenRepositoryDAO(mContext);
                if (mCurrentModule == 0)
                {
                    mCountryList = BifenHttpApi.getZiLiaoKu(URLs.getZiLiaoKu(), 1);
                }
                else
                {
                    // Local rows with level 0 and type equal to the module number, e.g. module 2
                    // queries type "2".
                    mCountryList = dao.queryForList("level = ? and type = ?", new String[] { "0", String.valueOf(mCurrentModule) });
                }
            }
            catch (Exception e)
            {
                mError = true;
                e.printStackTrace();
            }
            
            // Always null; onPostExecute reads mCountryList and mError instead.
            return null;
        }
        
        @Override
        protected void onPostExecute(String[] result)
        {
            // A failure still falls through to filterData, which then shows the empty view for the
            // empty list.
            if (mError)
            {
                APPUtils.toast(mContext, getResources().getString(R.string.bf_loading_fail));
            }
            
            mProgressLayout.setVisibility(View.GONE);
            filterData(mCurrentAction);
            super.onPostExecute(result);
        }
    }
    
    /**
     * Rebuilds the adapter contents from mCountryList: -1 shows the whole list, and any other
     * value keeps only entries whose pid matches, e.g. the Asia tab passes 3 and keeps entries
     * with pid 3. The empty view is shown only when the result has no entries.
     */
    private void filterData(int pid)
    {
        if (pid != -1)
        {
            List<League> countryFilterList = new ArrayList<League>();
            for (League league : mCountryList)
            {
                if (league.pid == pid)
                {
                    countryFilterList.add(league);
                }
            }
            mAdapter.setList(countryFilterList);
            mEmptyView.setVisibility((countryFilterList.size() > 0) ? View.GONE : View.VISIBLE);
        }
        else
        {
            mAdapter.setList(mCountryList);
            mEmptyView.setVisibility((mCountryList.size() > 0) ? View.GONE : View.VISIBLE);
        }
        // Needed after setList so the grid redraws with the new contents.
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onDestroy()
    {
        // A newer instance may already have replaced this key, so the entry is removed only while
        // it still points to this activity.
        if (AppReceiver.ehMap.get(AppReceiver.BF_COUNTRY_ACTIVITY) == this)
        {
            AppReceiver.ehMap.remove(AppReceiver.BF_COUNTRY_ACTIVITY);
        }
        super.onDestroy();
    }
    
    @Override
    public void onNotify(Intent intent)
    {
        // Only "changeModule" triggers a reload; any other action type or a missing extra is
        // ignored.
        String actionType = intent.getStringExtra("action_type");
        if ("changeModule".equals(actionType))
        {
            initByModule();
        }
    }

    /**
     * Time of the last back press in milliseconds, where 0 means there was no earlier press.
     */
    private long clickTime=0;
    
    @Override
    public void onBackPressed()
    {
        long nowTime=new Date().getTime();
        long elapsed=nowTime-clickTime;
        // Leaving needs two presses under 2000 ms apart: a press at t+1500 after one at t exits,
        // while one at t+2500 restarts the timer and shows the toast again.
        if (clickTime==0||elapsed>=2000) {
            clickTime=nowTime;
            Toast.makeText(this,"再按一次退出示例应用",Toast.LENGTH_LONG).show();
        }else{
            super.onBackPressed();
        }
    }
}
