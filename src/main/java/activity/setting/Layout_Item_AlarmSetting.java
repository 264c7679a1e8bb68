/*
 * Builds one settings row: a title, a checkbox and a divider line inflated from
 * layout_setting_checkitem. setting binds a Data_SettingSubItem to the row. A click anywhere on
 * the row flips the checkbox, writes "1" or "0" back into that data, and then calls the optional
 * OnAlarmSettingClickListener, so the listener sees the updated value. setting must be called
 * before the first click, because the click handler writes into getData().
 */
package activity.setting;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.torlevex.momsdiary.R;

public class Layout_Item_AlarmSetting extends LinearLayout
{

    private LinearLayout layout = null;

    /** 항목 클릭시 호출될 리스너 */
    private OnAlarmSettingClickListener clickListener;


    /** 이벤트 타이틀, 체크 버튼, 밑줄 레이아웃 */
    private TextView label;
    private CheckBox checkButton;
    private LinearLayout lineLayout;

    /** 데이터 저장용 객체 */
    private Data_SettingSubItem data;

    /** 각 항목들의 위치를 나타냄*/
    private int position;

    private Activity mActivity;

    public Layout_Item_AlarmSetting(Context context)
    {
        this(context, null);
    }

    /**
     * Set only by the boolean constructor, after the layout has already been built.
     */
    private boolean mEnable = false;
    public Layout_Item_AlarmSetting(Context context, boolean enable)
    {
        this(context, null);

        mEnable = enable;
    }

    /**
     * The other constructors both end here, so every row is inflated and given its click handler
     * during construction.
     */
    public Layout_Item_AlarmSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInit();
        layoutCreate();
    }


    /**
     * UI 요소들 초기화
     */
    private void layoutInit()
    {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        // With this as root and attachToRoot true, inflate returns this row itself. That makes
        // layout and the row the same view, so the click listener covers the whole row.
        layout = (LinearLayout) layoutInflater.inflate(R.layout.layout_setting_checkitem, this, true);

        label = (TextView) layout.findViewById(R.id.label);
        checkButton = (CheckBox) layout.findViewById(R.id.check);
        lineLayout = (LinearLayout) layout.findViewById(R.id.line);

        LinearLayout mRootLayout = (LinearLayout) layout.findViewById(R.id.layout_root);
    }

    /**
     * 보여질 타이틀, 체크/언체크 여부, 위치 설정
     * @param data
     */
    public void setting(Data_SettingSubItem data)
    {
        setData(data);
        label.setText(data.getTitle());
        // Only the exact string "1" checks the box; "0" or any other value leaves it unchecked.
        checkButton.setChecked((data.getIsCheck()).equals("1"));
        // The row takes its position from the data, which the settings screen sets to the row's
        // index.
        this.setPosition(data.getPosition());
    }

    private void layoutCreate()
    {
        /** 아이템 클릭시 체크된 상태 반전 */
        layout.setOnClickListener(new OnClickListener() { public void onClick(View v) {
            // The checkbox is flipped and the data updated before the listener runs, so callers
            // that save getIsCheck store the new state. For example, a checked box becomes
            // unchecked and its data becomes "0".
            checkButton.setChecked(!checkButton.isChecked());
            /** 저장을 쉽게하기 위해 Data_SettingSubItem의 필드값도 변경 */
            getData().setIsCheck((checkButton.isChecked()) ? "1" : "0");

            if (getClickListener() != null)
                getClickListener().onClick(Layout_Item_AlarmSetting.this);

        }});
    }



    public TextView getLabel() {
        return label;
    }

    public void setLabel(TextView label) {
        this.label = label;
    }

    public CheckBox getCheckButton() {
        return checkButton;
    }

    public void setCheckButton(CheckBox checkButton) {
        this.checkButton = checkButton;
    }

    public LinearLayout getLineLayout() {
        return lineLayout;
    }

    public void setLineLayout(LinearLayout lineLayout) {
        this.lineLayout = lineLayout;
    }


    public OnAlarmSettingClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnAlarmSettingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Data_SettingSubItem getData() {
        return data;
    }


    public void setData(Data_SettingSubItem data) {
        this.data = data;
    }

    /**
     * Receives the row itself, so the handler can read the row's data and type.
     */
    public interface OnAlarmSettingClickListener
    {
        void onClick(Layout_Item_AlarmSetting item);
    }

    /**
     * Stores the activity that getActivity returns.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }


    public Activity getActivity() {
        return mActivity;
    }
}
