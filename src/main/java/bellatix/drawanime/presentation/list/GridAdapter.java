/*
 * Binds a list of videos into grid cells, each showing a title, a thumbnail loaded by Picasso and
 * a like button, and keeps a favourites list in preferences in step with that button. Favourites
 * are stored as one JSON array string read from and written to PreferencesManager, and each entry
 * is an object with url, title, id and thumbnail. setLikeStatus reads that array to choose the
 * button label, and handleLike rewrites it and then rebinds every cell so the labels follow.
 * Tapping a cell passes its video to the hosting GridActivity, and liking a video also reports its
 * id to the server through RequestClient.
 */
package bellatix.drawanime.presentation.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import bellatix.drawanime.R;
import bellatix.drawanime.datamodel.Video;
import bellatix.drawanime.restclient.RequestClient;
import bellatix.drawanime.util.PreferencesManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.VideoHolder> {

    /**
     * Held by reference; a null list makes getItemCount report an empty grid, so no cells are
     * bound.
     */
    private List<Video> mVideoList;
    /**
     * Must be a GridActivity, because cell clicks cast it to one.
     */
    private final Context mContext;

    public GridAdapter(Context context, List<Video> videoList) {
        mContext = context;
        mVideoList = videoList;
    }

    @Override
    public int getItemCount() {
        return mVideoList != null ? mVideoList.size() : 0;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item, parent, false);

        return new VideoHolder(v);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        // The listeners below capture this item and holder, so each rebind replaces them with
        // listeners for the video now at this position.
        final Video item = mVideoList.get(position);
        holder.title.setText(item.getTitle());
        Picasso.with(mContext)
                .load(item.getThumbnail())
                .into(holder.image);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GridActivity) mContext).handleItemClick(item);
            }
        });
        setLikeStatus(holder, item);
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label, not any stored flag, decides whether this tap
                // removes the favourite or adds it.
                handleLike(holder.like.getText().toString(), item);
            }
        });
    }

    /**
     * Only videos whose url contains "youtube" show the button. For those, the favourites array is
     * scanned for an entry whose url equals the video's url exactly, and a match labels the button
     * as unlike, otherwise as like. When the stored string is empty the label is left untouched,
     * and a string that fails to parse is logged and also leaves the label unchanged.
     */
    public void setLikeStatus(VideoHolder holder, Video video) {
        boolean isFavourite = false;
        if (video.getUrl().contains("youtube")) {
            holder.like.setVisibility(View.VISIBLE);
            String favourites = PreferencesManager.getInstance(mContext).getFavourites();
            if (!favourites.equals("")) {
                try {
                    JSONArray array = new JSONArray(favourites);
                    for (int i = 0; i < array.length(); i ++) {
                        JSONObject object = array.getJSONObject(i);
                        if (object.has("url") && object.get("url").equals(video.getUrl())) {
                            isFavourite = true;
                            break;
                        }
                    }
                    if (isFavourite) {
                        holder.like.setText(mContext.getString(R.string.action_unlike));
                    } else {
                        holder.like.setText(mContext.getString(R.string.action_like));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            holder.like.setVisibility(View.GONE);
        }
    }

    /**
     * Removes or adds this video's favourite entry depending on the label text passed in. Removal
     * rebuilds the array without every entry that has the same url, so repeated entries for that
     * url all go. An entry without a url key throws JSONException, which is logged, and nothing is
     * saved.
     */
    private void handleLike(String text, Video video) {
        String favourites = PreferencesManager.getInstance(mContext).getFavourites();
        JSONArray array;
        if (text.equals(mContext.getString(R.string.action_unlike))) {
            if (!favourites.equals("")) {
                try {
                    array = new JSONArray(favourites);
                    JSONArray newArray = new JSONArray();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (!object.get("url").equals(video.getUrl())) {
                            newArray.put(object);
                        }
                    }
                    PreferencesManager.getInstance(mContext).setFavourites(newArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // An empty stored string starts a fresh array instead of being parsed.
                if (favourites.equals("")) {
                    array = new JSONArray();
                } else {
                    array = new JSONArray(favourites);
                }
                // Appended without checking for an existing entry with this url; the like
                // request's outcome is only logged.
                JSONObject object = new JSONObject();
                object.put("url", video.getUrl());
                object.put("title", video.getTitle());
                object.put("id", video.get_Id());
                object.put("thumbnail", video.getThumbnail());
                array.put(object);
                PreferencesManager.getInstance(mContext).setFavourites(array.toString());
                RequestClient.getApiService().likeVideo(video.get_Id(), new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        Log.e("LIKE", "SUCCESS");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("LIKE", "ERROR");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Rebinding every cell reruns setLikeStatus, so the tapped button shows its new label;
        // this also runs when parsing failed.
        notifyDataSetChanged();
    }

    /**
     * Looks up the cell's views once so binding does not repeat findViewById; layout is the whole
     * cell and serves as the click target.
     */
    protected static class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public Button like;
        public View layout;

        public VideoHolder(View itemView) {
            super(itemView);
            layout = itemView;
            image = (ImageView) itemView.findViewById(R.id.list_item_preview);
            title = (TextView) itemView.findViewById(R.id.list_item_title);
            like = (Button) itemView.findViewById(R.id.like_button);
        }
    }
}
