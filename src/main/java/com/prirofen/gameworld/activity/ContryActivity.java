package com.prirofen.gameworld.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.smssdk.SMSSDK;

import com.mob.tools.FakeActivity;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Country picker for the SMS code: lists the countries SMSSDK knows with their calling codes.
 * Picking one hands {"page": 1, "id": country id} to the NationCallBack and closes the page.
 */
public class ContryActivity extends FakeActivity {

    public interface NationCallBack {
        void nationBack(HashMap<String, Object> hashMap);
    }

    private String countryId;
    private NationCallBack nationCallBack;

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setNationCallBack(NationCallBack nationCallBack) {
        this.nationCallBack = nationCallBack;
    }

    @Override
    public void onCreate() {
        activity.setContentView(R.layout.activity_country_layout);
        final String[] ids = SMSSDK.getCountryIds();
        List<String> names = new ArrayList<String>();
        for (String id : ids) {
            String[] country = SMSSDK.getCountry(id);
            names.add(country[0] + "  +" + country[1]);
        }
        ListView list = (ListView) activity.findViewById(R.id.country_list);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, names));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(countryId)) {
                list.setItemChecked(i, true);
                list.setSelection(i);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("page", 1);
                result.put("id", ids[position]);
                setResult(result);
                if (nationCallBack != null) {
                    nationCallBack.nationBack(result);
                }
                finish();
            }
        });
        activity.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
