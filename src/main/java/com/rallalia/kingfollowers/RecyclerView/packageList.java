/*
 * Lists follower packages from a JSON array, one plain TextView per item showing its title. A
 * click starts a purchase of the item's sku through mHelper. If the purchase succeeds, an order
 * carrying the sku, user_id and username is posted to a URL built from the stored user id. The
 * server's status then shows as a toast. mHelper is a public field that must be assigned before
 * the first click.
 */
package com.rallalia.kingfollowers.RecyclerView;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import com.rallalia.kingfollowers.Class.Instagram;
import com.rallalia.kingfollowers.Util.IabHelper;
import com.rallalia.kingfollowers.models.User;
import org.json.*;
import java.util.HashMap;

public class packageList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public IabHelper mHelper;
    Activity activity;
    JSONArray data;
    String orderUrl;
    /**
     * One map is shared by all orders, and each order overwrites sku in it.
     */
    HashMap<String, String> params = new HashMap<>();

    public packageList(Activity activity, JSONArray data, User user, String userId, String userName) {
        this.activity = activity;
        this.data = data;
        // The URL path uses the id stored in preferences, while the body carries the userId passed
        // in.
        orderUrl = Instagram.MY_URL + "order/followers/add/" + user.getUser_id() + "/";
        params.put("user_id", userId);
        params.put("username", userName);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(new TextView(activity)) {};
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject item = data.optJSONObject(position);
        String sku = item.optString("sku");
        ((TextView) holder.itemView).setText(item.optString("title"));
        holder.itemView.setOnClickListener(v -> mHelper.launchPurchaseFlow(sku, result -> {
            if (result.isSuccess()) order(sku);
            else Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
        }));
    }

    public int getItemCount() {
        return data.length();
    }

    void order(String sku) {
        params.put("sku", sku);
        new Thread(() -> {
            String json = Instagram.getJSONFromUrl(orderUrl, params);
            activity.runOnUiThread(() -> {
                try {
                    // Without a status key the raw body is shown. For example {"status":"ok"}
                    // shows "ok". A body that is not a JSON object throws, is logged, and shows no
                    // toast.
                    Toast.makeText(activity, new JSONObject(json).optString("status", json), Toast.LENGTH_LONG).show();
                } catch (NullPointerException | JSONException e) {
                    e.printStackTrace();
                }
            });
        }).start();
    }
}
