/*
 * Shows stored SMS records from SmsDb in a RecyclerView, one row per MomsSMSData, and has a button
 * that opens SmsFilterListActivity. onCreate creates the list, reads the records into it once and
 * passes that list to MomsSMSInnerAdapter. The adapter fills each row's description with the
 * sender number and date, and its body with the message text.
 */
package activity.list;

import android.content.Intent;
import android.os.Bundle;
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

public class SmsListActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private ArrayList<MomsSMSData> mSmsDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_sms_list);

        initLayout();
        // This must come before the addAll below, since mSmsDataList stays null until initListData
        // creates it.
        initListData();

        Button filterBtn = findViewById(R.id.btn_sms_filter);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SmsListActivity.this, SmsFilterListActivity.class);
                startActivity(intent);
            }
        });

        SmsDb smsDb = new SmsDb(this);
        // Records are read only here in onCreate, so the rows reflect the database as it was when
        // this screen was created.
        mSmsDataList.addAll(smsDb.selectSmsData());
        mRecyclerView.setAdapter(new MomsSMSInnerAdapter(mSmsDataList, R.layout.layout_list_row_sms));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initLayout() {
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    private void initListData(){
        if(mSmsDataList==null){
            mSmsDataList = new ArrayList<>();
        }
    }

    public class MomsSMSInnerAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<MomsSMSData> list;
        private int itemLayout;

        public MomsSMSInnerAdapter(List<MomsSMSData> list, int itemLayout) {
            this.list = list;
            this.itemLayout = itemLayout;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final MomsSMSData item = list.get(position);
            // Number and date are joined with a comma and a space, so number N and date D show as
            // "N, D".
            holder.smsDesc.setText(item.getNumber() + ", " + item.getDate());
            holder.smsContext.setText(item.getContext());
            // Tagging the row with its MomsSMSData lets code holding the row view get back the
            // whole record.
            holder.itemView.setTag(item);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView smsDesc;
        public TextView smsContext;

        public ViewHolder(View view) {
            super(view);
            smsDesc = view.findViewById(R.id.tv_msg_desc);
            smsContext = view.findViewById(R.id.tv_msg_context);
        }
    }
}
