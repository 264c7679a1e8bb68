/*
 * RecyclerView adapter for SMS rows whose ViewHolder finds a description view and a message-text
 * view in each row. As written, getItemCount reports zero, so a RecyclerView using this adapter
 * asks it for no rows.
 */
package activity.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlevex.momsdiary.R;

public class MomsSMSAdapter extends RecyclerView.Adapter<MomsSMSAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull MomsSMSAdapter.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView smsDesc;
        public TextView smsContext;

        /**
         * Both views are looked up once per inflated row, so binding can set text without
         * searching again. A field is null if the row layout has no view with that id.
         */
        public ViewHolder(View view) {
            super(view);
            smsDesc = view.findViewById(R.id.tv_msg_desc);
            smsContext = view.findViewById(R.id.tv_msg_context);
        }
    }
}
