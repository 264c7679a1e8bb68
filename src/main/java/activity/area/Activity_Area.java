/*
 * A two-level region picker. A background thread loads the regions through
 * lib_http_json_api_join_area, and a main-thread Handler then builds two ListViews: one of
 * top-level names and one of the sub-areas of the chosen name. area_1 and area_2 hold the current
 * choice; both start at the first entries and change when items are clicked. The select button
 * returns them in the launching intent as addr_1 and addr_2 with act="area", or shows a dialog if
 * either is empty.
 */
package activity.area;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.adapter.adapter_area;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_join_area;
import lib.item.item_area;
import lib.loading.lib_loading;

public class Activity_Area extends Activity {

    private Activity activity = null ;

    /**
     * The full server result. Entry i holds the sub-area list for arItem_area_1 entry i, so the
     * two lists share indexes.
     */
    private ArrayList<item_area> arItem = new ArrayList<item_area>() ;
    private ArrayList<String> arItem_area_1 = new ArrayList<String>() ;
    /**
     * On each first-level click this is replaced, not refilled, with that entry's own list, and
     * the same list is handed to MyAdapter_2.
     */
    private ArrayList<String> arItem_area_2 = new ArrayList<String>() ;

    private adapter_area MyAdapter_1 = null ;
    private adapter_area MyAdapter_2 = null ;

    /**
     * An empty string means no choice yet; the select button will not return while either is
     * empty.
     */
    private String area_1 = ""  ;
    private String area_2 = ""  ;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState) ;

        try  {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_join_area);
            activity = this ;

            init() ;
        }
        catch(Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception, Throwable {

        btn_right() ;
        init_thread_area() ;

    }


    /*
     * 수행 작업 : 선택 버튼
     * */
    private void btn_right() throws Exception, Throwable
    {
        ImageButton btn_right = (ImageButton)activity.findViewById(R.id.btn_right) ;
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(area_1.equals("") || area_2.equals(""))
                {
                    new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.selected_place)) ;
                }
                else
                {
                    // Reuses the launching intent as the result, so any extras it already carried
                    // are returned too.
                    Intent returnIntent = getIntent() ;

                    returnIntent.putExtra("act",      "area") ;
                    returnIntent.putExtra("addr_1",   area_1) ;
                    returnIntent.putExtra("addr_2",   area_2) ;
                    setResult(RESULT_OK, returnIntent) ;
                    finish() ;
                }
            }
        }) ;

    }

    /*
     * 수행 작업 : 지역 선택 쓰레드 호출
     * */
    private void init_thread_area() throws Exception, Throwable
    {
        final ProgressDialog progressDialog ;
        progressDialog = new lib_loading().f_init(activity) ;


        final lib_http_json_api_join_area lib_http = new lib_http_json_api_join_area(getApplicationContext()) ;

        // Created on the main thread, so its messages are handled where views may be touched.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if(progressDialog != null && progressDialog.isShowing()) {progressDialog.dismiss(); }

                try
                {
                    // A nonzero what means the load failed. The error dialog is shown, but both
                    // lists are still built from whatever was collected, which may be nothing.
                    if(msg.what != 0) { new lib_dialog().f_dialog_msg(activity, "지역 정보를 불러오지 못했습니다.") ; }
                    // Both adapters are built in this one message, so MyAdapter_2 exists before
                    // any click on the first list can write into it.
                    init_listview_area_1() ;
                    init_listview_area_2() ;
                }
                catch (Exception e) { e.printStackTrace() ; }
                catch (Throwable e) { e.printStackTrace() ; }

            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int what = 0 ;
                try
                {
                    lib_http.post() ;

                    // The worker thread writes these fields, and the handler reads them only after
                    // the message below.
                    arItem = lib_http.arItem ;

                    for(item_area item : arItem)
                    {
                        arItem_area_1.add(item.area1) ;
                    }

                    // Sets the choice to the first entry of each level. With an empty result,
                    // get(0) throws, what becomes 1, and area_1 and area_2 stay empty.
                    area_1 = arItem_area_1.get(0) ;
                    arItem_area_2 = arItem.get(0).arItem ;
                    area_2 = arItem_area_2.get(0) ;
                }
                catch (Exception e) { e.printStackTrace() ; what = 1 ; }
                catch (Throwable e) { e.printStackTrace() ; what = 1 ; }

                // Sent on success and on failure, so the progress dialog is dismissed in both
                // cases.
                mHandler.sendEmptyMessage(what) ;
            }
        }) ;

        thread.start() ;


    }

    /*
     * 수행 작업 : 지역 1 리스트뷰 그리기
     * */
    private void init_listview_area_1() throws Exception, Throwable
    {
        MyAdapter_1  = new adapter_area(activity, arItem_area_1) ;
        ListView listview = (ListView)findViewById(R.id.listview_1);
        listview.setAdapter(MyAdapter_1) ;
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE) ;
        listview.setDividerHeight(0);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try
                {
                    MyAdapter_1.f_mExpanded(position);

                    // Clicking first-level row 2, for example, sets area_1 to that name, swaps in
                    // entry 2's sub-list, and resets area_2 to its first item. If that sub-list is
                    // empty, get(0) throws and the exception is caught below.
                    area_1 = arItem_area_1.get(position) ;
                    arItem_area_2 = arItem.get(position).arItem ;
                    area_2 = arItem_area_2.get(0) ;

                    // The adapter's list reference is replaced directly; the second ListView shows
                    // the new sub-areas after notifyDataSetChanged below.
                    MyAdapter_2.arItem = arItem_area_2 ;
                    // The expansion state is cleared before row 0 is marked, matching the area_2
                    // just set.
                    MyAdapter_2.f_init_mExpanded();
                    MyAdapter_2.f_mExpanded(0);

                    MyAdapter_1.notifyDataSetChanged();
                    MyAdapter_2.notifyDataSetChanged();
                }
                catch (Exception e) { e.printStackTrace() ; }
                catch (Throwable e) { e.printStackTrace() ; }

            }
        });
        // Marks row 0 to match the default area_1 set by the loading thread.
        MyAdapter_1.f_mExpanded(0);
    }

    /*
     * 수행 작업 : 지역 2 리스트뷰 그리기
     * */
    private void init_listview_area_2() throws Exception, Throwable
    {
        MyAdapter_2 = new adapter_area(activity, arItem_area_2) ;
        ListView listview = (ListView)findViewById(R.id.listview_2);
        listview.setAdapter(MyAdapter_2) ;
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE) ;
        listview.setDividerHeight(0);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    MyAdapter_2.f_mExpanded(position);

                    // Only area_2 changes; the first level and its adapter stay as they are.
                    area_2 = arItem_area_2.get(position) ;

                    MyAdapter_2.notifyDataSetChanged();
                }
                catch (Exception e) { e.printStackTrace() ; }
                catch (Throwable e) { e.printStackTrace() ; }
            }
        });
        // Marks row 0 to match the default area_2 chosen while loading.
        MyAdapter_2.f_mExpanded(0);
    }

}
