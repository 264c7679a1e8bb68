/*
 * Activity that lets the user edit one amount. It reads weight, type and unit from a bundle inside
 * the launching intent, shows them, and hands back the edited text. onCreate sets the layout and
 * then runs init, which reads the bundle before filling the views and wiring the buttons. OK
 * returns the field text and the type with result code 1 and finishes; cancel finishes without
 * setting a result.
 */
package activity.utility.suyou.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

public class BottleWightDialogActivity extends Activity implements View.OnClickListener {
    private EditText etWeight;

    /**
     * Overwritten by getBundle before any view reads it.
     */
    private double weight = 9999;
    private String type = "";
    private String unit = "";


    public static final int RESULT_CODE_RETURN_WEIGHT = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                Intent intent = new Intent();

                // The weight is returned as the raw text of the field, not a parsed number, so the
                // receiver gets whatever was typed, including empty text.
                intent.putExtra("weight", etWeight.getText().toString());
                // type is echoed back unchanged, so the receiver can tell which kind of amount was
                // edited.
                intent.putExtra("type", type);

                setResult(RESULT_CODE_RETURN_WEIGHT, intent);
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottle_weight_modify);

        init();
    }

    /**
     * getBundle has to run first, because initText displays the weight, unit and type it loads.
     */
    private void init() {
        getBundle();
        initText();
        initButton();
    }

    private void getBundle() {
        // Expects the values inside a nested bundle stored under "bundle"; if it is absent,
        // getBundleExtra returns null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");

        weight = bundle.getDouble("weight");
        type = bundle.getString("type");
        unit = bundle.getString("unit");
    }

    private void initText() {
        etWeight = (EditText) findViewById(R.id.et_weight);
        TextView tvWeightUnit = (TextView) findViewById(R.id.tv_weight_unit);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

        // String.valueOf on a double always includes a decimal part, so a whole amount such as 120
        // appears as "120.0".
        etWeight.setText(String.valueOf(weight));
        tvWeightUnit.setText(unit);

        // A type other than "bottle" or "breast" leaves the title text from the layout unchanged.
        if (TextUtils.equals("bottle", type)) {
            tvTitle.setText("분유 용량 수정");
        } else if (TextUtils.equals("breast", type)) {
            tvTitle.setText("모유 용량 수정");
        }
    }

    private void initButton() {
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        Button btnOk = (Button) findViewById(R.id.btn_ok);

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }
}
