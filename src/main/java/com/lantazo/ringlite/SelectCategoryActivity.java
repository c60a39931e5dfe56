/*
 * Shows a category selection screen with a fixed action-bar title, a name field and a list,
 * binding the views before wiring the clicks. Only the back layout gets a click handler, and it
 * behaves like the system back button.
 */
package com.lantazo.ringlite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class SelectCategoryActivity extends Activity implements View.OnClickListener {

    private ListView categoryList;
    private LinearLayout backLayout;
    private TextView titleView;
    private EditText categoryNameField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        bindViews();
        bindClicks();
    }

    private void bindClicks() {
        backLayout.setOnClickListener(this);
    }

    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.linear_back);
        titleView = ((TextView) findViewById(R.id.actionbar_title));
        titleView.setText("Celebrity Category");
        categoryNameField = (EditText) findViewById(R.id.edt_txt_category_name);
        categoryList = (ListView) findViewById(R.id.listView_select_category);
    }

    @Override
    public void onClick(View view) {
        // Only the back layout is registered with this listener. The default branch quietly
        // ignores any other view that is given it.
        switch (view.getId()) {
            case R.id.linear_back:
                onBackPressed();
                break;
            default:
                break;

        }
    }
}
