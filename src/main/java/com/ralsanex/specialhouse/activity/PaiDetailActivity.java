/*
 * A detail screen for an auction-style special offer, built on SpecailDetailActivity's header,
 * content container and bottom bar. init swaps the auction layout into the container, binds its
 * text views and, when a special is selected, starts getSpecailInfoTask. show copies fields from a
 * JSON object into those views and into inherited state: start and end times, registration flags,
 * photos and feature lines. It then calls showBottomInfo and startUpdataTask. Tapping the project
 * name opens the project detail.
 */
package com.ralsanex.specialhouse.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.impl.SpecailDetailActivity;
import com.ralsanex.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaiDetailActivity extends SpecailDetailActivity {
    TextView                  SpecailTitleView  = null;
    TextView                  houseNumView      = null;
    TextView                  projectNameView   = null;
    TextView                  projectAddressView = null;
    TextView                  kfsView           = null;
    TextView                  openTimeView      = null;
    TextView                  priceView         = null;
    View                      view;

    /**
     * Shared by the project name and the pai_name view, and ignored until a special is set.
     */
    View.OnClickListener      onClickListener = new View.OnClickListener() {

                                                  public void onClick(View v) {
                                                      if (mSpecial != null)
                                                          toProjectDetail();

                                                  }
                                              };

    final int                 START             = 1;
    final int                 NOSTART           = 2;
    final int                 SALED             = 3;
    final int                 NOSALED           = 4;

    @Override
    public void init() {
        View view = getLayoutInflater().inflate(R.layout.pai_in_layout, null);
        // Clearing first leaves only the auction layout in the container, and the findViewById
        // calls below find its views because it is now attached.
        viewContenter.removeAllViews();
        viewContenter.addView(view);
        title.setText("竞拍优惠详情");
        // With no special selected, the views stay null and no request is made.
        if (mSpecial != null) {
            SpecailTitleView = (TextView) findViewById(R.id.pai_title);
            houseNumView = (TextView) findViewById(R.id.pai_house);
            projectNameView = (TextView) findViewById(R.id.pai_projectName);
            projectNameView.setOnClickListener(onClickListener);
            findViewById(R.id.pai_name).setOnClickListener(onClickListener);
            projectAddressView = (TextView) findViewById(R.id.pai_address);
            openTimeView = (TextView) findViewById(R.id.pai_opendata);
            kfsView = (TextView) findViewById(R.id.pai_kfs);
            priceView = (TextView) findViewById(R.id.pai_price);
            new getSpecailInfoTask().execute("");
        }
    }

    protected void show(int resultCode, JSONObject jsonObject) {
        // Each field is read in its own try block, so a missing or mistyped key leaves only that
        // view or value unset and the rest still load; a null object changes nothing, not even the
        // bottom bar.
        if (jsonObject != null) {
            try {
                String titileStr = jsonObject.getString("title");
                // An empty title falls back to the special's name, while a missing key throws and
                // leaves the title view untouched.
                if(titileStr == null ||  titileStr.equals("")){
                    titileStr = mSpecial.name;
                }
                StringUtil.setText(SpecailTitleView, titileStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                projectNameView.setText(jsonObject.getString("project_name"));
                StringUtil.setText(projectNameView, jsonObject
                        .getString("project_name"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                projectAddressView.setText(jsonObject.getString("address"));
                StringUtil.setText(projectAddressView, jsonObject
                        .getString("address"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String price = jsonObject.getString("sc_price");
                // A bare number gets the unit appended, so "8500" becomes "8500元/平米", while a
                // value already containing 元 is shown as is.
                if (!price.contains("元")) price = price + "元/平米";
                StringUtil.setText(priceView, price);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String houseNum = jsonObject.getString("fy_num");
                // An empty count is shown as "0套".
                if (houseNum == null || houseNum.equals("")) {
                    houseNum = "0";
                }
                StringUtil.setText(houseNumView, houseNum + "套");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                StringUtil.setText(kfsView, jsonObject.getString("kfs"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                StringUtil.setText(openTimeView, jsonObject
                        .getString("open_date"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The JSON gives seconds and these fields hold milliseconds, so 1500 becomes
                // 1500000; both reads share one try block, so a missing start_time also leaves
                // endTime unchanged.
                beginTime = jsonObject.getLong("start_time") * 1000L;
                endTime = jsonObject.getLong("end_time") * 1000L;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                String ybm = jsonObject.getString("kf_baoming");
                // Only the exact value "yes" turns the flag on; any other value leaves the flag as
                // it was rather than clearing it.
                if (ybm.equals("yes"))
                    visitActivation = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String zbm = jsonObject.getString("zx_baoming");
                if (zbm.equals("yes"))
                    onlineActivation = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                ArrayList<String> pics = new ArrayList<String>();
                JSONArray picArray = jsonObject.getJSONArray("photo");
                for (int i = 0; i < picArray.length(); i++) {
                    String picUrl = picArray.getString(i);
                    // Empty entries are dropped before the list is passed to addPics.
                    if (picUrl != null && !picUrl.equals("")) pics.add(picUrl);
                }

                addPics(pics);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONArray array = jsonObject.getJSONArray("project_feature");
                if (array != null && array.length() > 0) {
                    // Features are joined one per line, each after a check mark, so ["A","B"]
                    // gives "√  A\n√  B"; an empty array leaves the instruction text unchanged.
                    StringBuffer stringBuffer = new StringBuffer("√  ");
                    for (int i = 0; i < array.length(); i++) {
                        if (i > 0) {
                            stringBuffer.append('\n').append("√  ");
                        }
                        stringBuffer.append(array.get(i).toString());
                    }
                    instruction.setText(stringBuffer.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called only after every field has been applied, and only for a non-null object.
            showBottomInfo();
            startUpdataTask();
        }

    }

    protected void showSaleRule() {
        // Passes the whole special under the "rule" key, and opens nothing when no special is set.
        if (mSpecial != null) {
            Intent intent = new Intent(this, SaleRuleAcitivity.class);
            intent.putExtra("rule", mSpecial);
            startActivity(intent);

        }
    }
}
