/*
 * Lets the user pick one option from a list: either the options handed over in a static field of
 * MultiLabourComponent or those returned by a server search. onCreate copies the starting options
 * and shows their names. The search button sends a query for the same level and replaces the list
 * with the results, and clearing the search text brings the starting options back. Tapping a row
 * returns its name, value, description and level with result code 200 and finishes. _items and
 * _options must stay index-aligned, because a click reads _options at the tapped row's position.
 */
package com.valdanix.mmc.ui.r7;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.webservices.info.employee.SearchLaborsByEmployee;
import com.valdanix.mmc.java.webservices.info.employee.SearchLaborsByEmployeeResult;
import com.valdanix.mmc.java.webservices.listener.employee.SearchLaborsByEmployeeListener;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.widgets.MultiLabourComponent;

import java.util.ArrayList;

public class SearchableActivity extends GenericActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Names shown by the list; fill rebuilds it from an options array.
     */
    private ArrayList<String> _items;
    private ArrayAdapter<String> _searchAdapter;

    private EditText searchEditText;
    /**
     * Options behind the rows currently shown; replaced whenever the list is refilled.
     */
    private MultiLabourOption[] _options;
    /**
     * Starting options, restored when the search text is emptied.
     */
    private MultiLabourOption[] _optionsBackup;
    /**
     * Level taken from the first starting option and sent with every search.
     */
    private int level;

    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchable_layout);
        ((TextView) findViewById(R.id.titleName)).setText("Change Field");

        findViewById(R.id.searchQueryButton).setOnClickListener(this);


        _options = MultiLabourComponent._selectedOptions;
        // clone() copies the array but not the option objects, so the backup keeps the starting
        // order even if slots of the static array are reassigned later.
        _optionsBackup = ((MultiLabourOption[]) MultiLabourComponent._selectedOptions.clone());
        // Needs at least one selected option; an empty array throws here.
        level = _options[0].level;

        _items = new ArrayList<String>();
        _searchAdapter = new SearchAdapter(this, _items);


        ListView searchableList = (ListView) findViewById(R.id.searchable_list);
        searchableList.setOnItemClickListener(this);
        searchableList.setAdapter(_searchAdapter);
        fill(_options);
        searchEditText = ((EditText) findViewById(R.id.searchQueryText));

        searchEditText.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
                // Only a fully emptied field restores the list. For example, typing "ab" and
                // deleting both letters shows the starting options again, while partial edits
                // leave the current results until the button is pressed.
                if (s.length() == 0)
                {
                    fill(_optionsBackup);
                    _options = _optionsBackup;
                }

            }
        });
    }

    private void fill(MultiLabourOption[] targetOpts)
    {
        // Clears and then appends in order, so row i shows targetOpts[i].name.
        _items.clear();
        for (MultiLabourOption option : targetOpts)
        {
            _items.add(option.name);
        }
        _searchAdapter.notifyDataSetChanged();
    }

    class SearchAdapter extends ArrayAdapter<String>
    {
        public SearchAdapter(Context context, ArrayList<String> items)
        {
            super(context, R.layout.line_item_basic_black_text, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // Inflates a row only when no recycled view is offered; either way the label is
                // rewritten from _items.
                convertView = getLayoutInflater().inflate(R.layout.line_item_basic_black_text, null);
            }

            ((TextView) convertView.findViewById(R.id.label)).setText(_items.get(position));

            return convertView;
        }
    }

    public void onClick(View v)
    {
        // The employee id comes from the launching intent's "employeeId" extra.
        String empId = getIntent().getStringExtra("employeeId");
        String query = ((TextView) findViewById(R.id.searchQueryText)).getText().toString();

        SearchLaborsByEmployee info = new SearchLaborsByEmployee(empId, level, query);

        SearchLaborsByEmployeeListener listener = new SearchLaborsByEmployeeListener(this)
        {
            @Override
            protected void networkRequestSuccess(Object result)
            {
                SearchLaborsByEmployeeResult _result = (SearchLaborsByEmployeeResult) result;
                fill(_result.options);
                // Keep the options in step with the shown list so item clicks resolve correctly
                _options = _result.options;
                // The server's optional message is shown as a toast in addition to the results.
                if (_result.message != null)
                    Toast.makeText(SearchableActivity.this, _result.message, Toast.LENGTH_LONG).show();
                _searchAdapter.notifyDataSetChanged();
            }
        };

        HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
        listener.showSendMessage(getString(R.string.submitting_));
        request.submitRequest();
    }

    public void onItemClick(AdapterView<?> parent, View view, int index, long id)
    {
        Intent resultIntent = new Intent();
        // index is a row position, valid here because _options was replaced together with the
        // shown list.
        resultIntent.putExtra("name", _options[index].name);
        resultIntent.putExtra("value", _options[index].value);
        resultIntent.putExtra("description", _options[index].description);
        resultIntent.putExtra("level", _options[index].level);
        setResult(200, resultIntent);
        finish();
    }

}
