// Small replacement for the lljjcoder city picker's JDCityPicker, written from the app's calls: a dialog with
// three columns (province / city / district) over the small data file com/lljjcoder/city_data.json.
package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class JDCityPicker {

    private static final String DATA = "/com/lljjcoder/city_data.json";

    private Context context;
    private JDCityConfig config;
    private OnCityItemClickListener listener;
    private JSONArray provinces;

    public void init(Context context) {
        this.context = context;
        try (InputStream in = JDCityPicker.class.getResourceAsStream(DATA)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            provinces = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("city picker data " + DATA + " cannot be read", e);
        }
    }

    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the picker; tapping a district closes it and reports the three choices. */
    public void showCityPicker() {
        final ListView provinceList = column();
        final ListView cityList = column();
        final ListView districtList = column();
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) (300 * context.getResources().getDisplayMetrics().density);
        for (ListView list : new ListView[]{provinceList, cityList, districtList}) {
            columns.addView(list, new LinearLayout.LayoutParams(0, height, 1));
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("请选择所在地区")
                .setView(columns)
                .setNegativeButton("取消", (d, which) -> cancelled())
                .setOnCancelListener(d -> cancelled())
                .create();

        final JSONObject[] chosen = new JSONObject[2];
        fill(provinceList, provinces);
        provinceList.setOnItemClickListener((parent, view, position, id) -> {
            chosen[0] = provinces.optJSONObject(position);
            fill(cityList, chosen[0].optJSONArray("cities"));
            fill(districtList, new JSONArray());
        });
        cityList.setOnItemClickListener((parent, view, position, id) -> {
            chosen[1] = chosen[0].optJSONArray("cities").optJSONObject(position);
            fill(districtList, chosen[1].optJSONArray("districts"));
        });
        districtList.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject district = chosen[1].optJSONArray("districts").optJSONObject(position);
            dialog.dismiss();
            if (listener != null) {
                listener.onSelected(new ProvinceBean(chosen[0].optString("id"), chosen[0].optString("name")),
                        new CityBean(chosen[1].optString("id"), chosen[1].optString("name")),
                        new DistrictBean(district.optString("id"), district.optString("name")));
            }
        });
        dialog.show();
    }

    private void cancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private ListView column() {
        ListView list = new ListView(context);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        return list;
    }

    private void fill(ListView list, JSONArray items) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            names.add(items.optJSONObject(i).optString("name"));
        }
        list.clearChoices();
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, names));
    }
}
