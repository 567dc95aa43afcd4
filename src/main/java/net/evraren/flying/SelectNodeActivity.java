/*
 * Builds a plain ListView in code with no layout file. Each row is a node's remark, in the order
 * parseNodeResponse returns, and a tap hands the Node at that position back to the caller.
 */
package net.evraren.flying;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import core.AppUtils;
import core.Node;
import core.SecureStore;

import java.util.List;

/** The cached node list's nodes; the one tapped is returned (extra "node"). */
public class SelectNodeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is parsed once, and the click handler indexes this same list, so a row's
        // position always matches its node.
        List<Node> nodes = AppUtils.parseNodeResponse(SecureStore.get(this, "3")).nodes;
        ListView list = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        nodes.forEach(node -> adapter.add(node.remark));
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // RESULT_OK with the extra lets the caller's result handler read the chosen node;
            // finish then returns to the caller.
            setResult(RESULT_OK, new Intent().putExtra("node", nodes.get(position)));
            finish();
        });
        setContentView(list);
    }
}
