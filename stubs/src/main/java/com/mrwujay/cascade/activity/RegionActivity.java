/*
 * Stand-in for the region picker com.mrwujay.cascade.activity.RegionActivity (province, city and
 * district wheels). Its views are made in code: a list of buttons showing the provinces, then the
 * cities of the picked province, then the districts of the picked city, from the small table
 * below. Picking a district returns RESULT_OK with the extras ZipCode, Provice, City and District;
 * Back or leaving without a pick returns RESULT_CANCELED.
 */
package com.mrwujay.cascade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RegionActivity extends Activity {
    // 省, 市, 区, 邮编
    private static final String[][] REGIONS = {
            {"北京市", "北京市", "东城区", "100010"},
            {"北京市", "北京市", "朝阳区", "100020"},
            {"北京市", "北京市", "海淀区", "100080"},
            {"上海市", "上海市", "黄浦区", "200001"},
            {"上海市", "上海市", "徐汇区", "200030"},
            {"上海市", "上海市", "浦东新区", "200120"},
            {"广东省", "广州市", "越秀区", "510030"},
            {"广东省", "广州市", "天河区", "510630"},
            {"广东省", "深圳市", "福田区", "518048"},
            {"广东省", "深圳市", "南山区", "518052"},
    };

    private LinearLayout list;
    private final String[] picked = new String[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        show(0);
    }

    // level 0: provinces, 1: cities of picked[0], 2: districts of picked[1]
    private void show(final int level) {
        list.removeAllViews();
        List<String> names = new ArrayList<String>();
        for (final String[] r : REGIONS) {
            if ((level > 0 && !r[0].equals(picked[0])) || (level > 1 && !r[1].equals(picked[1]))
                    || names.contains(r[level])) {
                continue;
            }
            names.add(r[level]);
            Button b = new Button(this);
            b.setText(r[level]);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (level < 2) {
                        picked[level] = r[level];
                        show(level + 1);
                        return;
                    }
                    Intent data = new Intent();
                    data.putExtra("ZipCode", r[3]);
                    data.putExtra("Provice", r[0]);
                    data.putExtra("City", r[1]);
                    data.putExtra("District", r[2]);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            list.addView(b);
        }
    }
}
