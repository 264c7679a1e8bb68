/*
 * Lists the SMS filter strings saved in SmsDb and lets the user add new ones through
 * SmsFilterAddDialog. onCreate builds the views, creates the backing list, fills it from the
 * database and hands that same list to MomsSMSInnerAdapter. The add button opens a new dialog. Its
 * left button runs leftClickListener, which writes the text to SmsDb, appends it to the shared
 * list and tells the adapter which position was inserted. Its right button only closes the dialog.
 */
package activity.list;

import activity.dialog.SmsFilterAddDialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlevex.momsdiary.R;

import db.SmsDb;

import java.util.ArrayList;
import java.util.List;

public class SmsFilterListActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private MomsSMSInnerAdapter mAdapter;
    private ArrayList<String> mFilterList;
    private SmsFilterAddDialog dialog;
    SmsDb smsDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_sms_filter_list);

        initLayout();
        // initData must run before the addAll below, because mFilterList starts null and is
        // created only there.
        initData();

        smsDb = new SmsDb(this);
        List<String> strings = smsDb.selectSmsFilterData();
        mFilterList.addAll(strings);
        // The adapter keeps a reference to mFilterList itself, so later appends to mFilterList are
        // what the adapter shows.
        mAdapter = new MomsSMSInnerAdapter(mFilterList, R.layout.layout_filter_list_row_sms);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initLayout() {
        mRecyclerView = findViewById(R.id.recyclerView);

        Button addBtn = findViewById(R.id.btn_sms_filter_add);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is replaced on every click. Both listeners read the field at
                // press time, so they act on the most recently opened dialog.
                dialog = new SmsFilterAddDialog(SmsFilterListActivity.this, leftClickListener, rightClickListener);
                dialog.show();
            }
        });
    }

    private void initData(){
        if(mFilterList==null){
            mFilterList = new ArrayList<>();
        }
    }

    public class MomsSMSInnerAdapter extends RecyclerView.Adapter<SmsFilterListActivity.ViewHolder> {
        private List<String> list;
        private int itemLayout;

        public MomsSMSInnerAdapter(List<String> list, int itemLayout) {
            this.list = list;
            this.itemLayout = itemLayout;
        }

        @Override
        public SmsFilterListActivity.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            return new SmsFilterListActivity.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SmsFilterListActivity.ViewHolder holder, int position) {
            // The filter string is also stored as the row's tag, so code holding the row view can
            // get the text back.
            final String item = list.get(position);
            holder.filter.setText(item);
            holder.itemView.setTag(item);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void addLast(String filter) {
            list.add(filter);
            notifyItemInserted(list.size() - 1);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView filter;

        public ViewHolder(View view) {
            super(view);
            filter = view.findViewById(R.id.tv_filter);
        }
    }

    // SMS 필터 추가
    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String filter = dialog.mEdittext.getText().toString();
            // Empty input closes the dialog without touching the database or the list.
            if (!TextUtils.isEmpty(filter)) {
                smsDb.insertSmsFilterData(filter);
                mFilterList.add(filter);
                // Example: with three filters loaded, adding one makes the size four and notifies
                // position three, so only the new row is animated in.
                mAdapter.notifyItemInserted(mFilterList.size() - 1);
            }
            dialog.dismiss();
        }
    };
    private View.OnClickListener rightClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };
}
