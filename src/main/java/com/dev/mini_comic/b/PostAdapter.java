/*
 * Binds a list of posts to RecyclerView rows, each with a network image, a title, and share,
 * download and play controls. PostViewHolder is built once per row view; its constructor wires the
 * share and row-click handlers, which read the post at the holder's current adapter position.
 * onBindViewHolder then sets the image, height, title, download handler and image-load callbacks
 * for the post at hand. Binding the last row asks the hosting MainActivity to load the next page,
 * and row clicks update its click counter and ads. Because of these casts the adapter works only
 * inside a MainActivity.
 */
package com.dev.mini_comic.b;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import com.dev.mini_comic.CustomNetworkImageView;
import com.dev.mini_comic.Post;
import com.dev.mini_comic.R;
import com.dev.mini_comic.activities.DetailActivity;
import com.dev.mini_comic.activities.MainActivity;
import com.dev.mini_comic.activities.VideoActivity;
import com.dev.mini_comic.apps.AppConfig;
import com.dev.mini_comic.apps.VolleyManager;
import com.dev.mini_comic.c.AppUtils;

import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Post> posts;

    public PostAdapter(Activity activity, List<Post> posts) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.posts = posts;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Post post = posts.get(position);
        // The cast holds because onCreateViewHolder only ever creates PostViewHolder instances.
        final PostViewHolder holderView = (PostViewHolder) holder;

        // The listener is set again on every bind because it captures this position's post; a
        // recycled row then downloads the post it now shows, not an earlier one.
        holderView.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppConfig.userInteracted = true;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    // Installs a VmPolicy built with no detections, which turns off all VM policy
                    // checks for the process from here on.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                }

                // A post that is not a Photo holds its video URL as imageUrl, so "Animated" posts
                // download the video.
                String link = post.getImageUrl();

                Uri imageUri = Uri.parse(link);
                // URLUtil derives the saved file name from the URL's last path segment. With no
                // content type or disposition given, it falls back to its default naming when the
                // URL has none.
                String fileName = URLUtil.guessFileName(link, null, null);

                DownloadManager.Request r = new DownloadManager.Request(imageUri);

                DownloadManager dm = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
                // Downloads over Wi-Fi or mobile data but not while roaming, shows a system
                // notification while running, and saves into the public Downloads folder. enqueue
                // returns at once, and DownloadManager runs the transfer.
                dm.enqueue(r
                        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false)
                        .setTitle("File Downloading...")
                        .setDescription("File Download")
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName));

                AppUtils.showToast(activity, "Downloading..");

            }
        });

        holderView.image.setResponseObserver(new CustomNetworkImageView.ResponseObserver() {

            @Override
            public void onSuccess() {

                // Only "Animated" posts get the play icon, and their share button is hidden. Every
                // other type gets the share button instead.
                if (post.getType().equals("Animated")) {
                    holderView.playIcon.setVisibility(View.VISIBLE);
                    holderView.shareButton.setVisibility(View.INVISIBLE);
                } else {
                    holderView.playIcon.setVisibility(View.INVISIBLE);
                    holderView.shareButton.setVisibility(View.VISIBLE);
                }
                holderView.progressBar.setVisibility(View.INVISIBLE);
                // Black replaces the random placeholder colour once a real image is shown.
                holderView.image.setBackgroundColor(Color.BLACK);
            }

            @Override
            public void onError() {
                // On failure the spinner is left showing and a toast names the post, so the row
                // stays in its loading look.
                holderView.progressBar.setVisibility(View.VISIBLE);
                AppUtils.showToast(activity, "ERROR LOAD = " + post.getTitle());
            }

        });


        ViewGroup.LayoutParams layoutParams = holderView.image.getLayoutParams();

        // Short posts load the smaller 460 image and taller ones the full image. For example,
        // height 600 uses getImage460Url, while 750 or more uses getImageUrl.
        if (post.getHeight() < 750){
           holderView.image.setImageUrl(post.getImage460Url(), holderView.imageLoader);
        }else{
           holderView.image.setImageUrl(post.getImageUrl(), holderView.imageLoader);
        }
        // The post height is treated as dp and converted to pixels for this screen. For example,
        // 500 at density 2.0 gives a 1000 px tall image view.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, post.getHeight(), activity.getResources().getDisplayMetrics());
        holderView.image.setLayoutParams(layoutParams);
        // The up-vote count is always blanked.
        holderView.upVoteCount.setText("");

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Titles are HTML. FROM_HTML_MODE_COMPACT is only available from API 24, so older
            // devices use the one-argument form.
            holderView.titleView.setText(Html.fromHtml(post.getTitle(), Html.FROM_HTML_MODE_COMPACT ));
        } else {
            holderView.titleView.setText(Html.fromHtml(post.getTitle()));
        }

        // last item bound: load more posts of the selected category
        if (position == getItemCount() - 1) {
            // Paging starts only when no load is running and lastLoadCount is above zero. Each
            // time the last row is bound, the URL of the selected category plus urlSuffix is
            // passed to loadPage.
            if (!((MainActivity) activity).loading) {
                if (((MainActivity) activity).lastLoadCount > 0) {
                    AppUtils.logError("LOAD...");
                    ((MainActivity) activity).loadPage(AppConfig.categoryUrls.get(((MainActivity) activity).selectedCategory) + AppConfig.urlSuffix);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_post, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so an id follows the slot, not the post, when the
        // list shifts.
        return position;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Caches the row's child views and the shared image loader, and sets up the listeners that do
     * not depend on a particular bind.
     */
    class PostViewHolder extends RecyclerView.ViewHolder {

        ImageLoader imageLoader;
        CustomNetworkImageView image;
        TextView titleView, upVoteCount;
        ProgressBar progressBar;
        ImageView playIcon, downloadButton, shareButton;


        public PostViewHolder(View view) {

            super(view);

            titleView = (TextView) view.findViewById(R.id.tvTitle);
            progressBar = (ProgressBar) view.findViewById(R.id.pbImage);
            upVoteCount = (TextView) view.findViewById(R.id.tvUpVoteCount);
            playIcon = (ImageView) view.findViewById(R.id.imgPlay);
            downloadButton = (ImageView) view.findViewById(R.id.ivDownload);
            image = (CustomNetworkImageView) view.findViewById(R.id.image);

            // Picks a random index from 0 to length - 1. With the single colour defined, it is
            // always index 0.
            String placeHolderBg = AppConfig.placeholderColors[(int) Math.floor(Math.random() * AppConfig.placeholderColors.length)];

            image.setBackgroundColor(Color.parseColor(placeHolderBg));

            // Throws IllegalStateException if VolleyManager.init has not run before the first row
            // is created.
            imageLoader = VolleyManager.getImageLoader();

            shareButton = (ImageView) view.findViewById(R.id.ivShare);
            shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AppConfig.userInteracted = true;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                    }

                    // Shares the title text plus a PNG copy of the bitmap currently loaded in this
                    // row. If saving fails, saveBitmap returns null and the intent carries no
                    // stream.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_TEXT, PostViewHolder.this.titleView.getText());
                    share.putExtra(Intent.EXTRA_STREAM, AppUtils.saveBitmap(PostViewHolder.this.image.bitmap, activity));
                    activity.startActivity(Intent.createChooser(share, "Share Image"));
                }
            });

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AppConfig.userInteracted = true;

                    ((MainActivity) activity).clickCount++;
                    // Shows one interstitial on the click that reaches adInitialStep and on every
                    // multiple of adIntervalStep. For example, initial 3 and interval 5 show ads
                    // on clicks 3, 5, 10, 15. adIntervalStep must not be 0, or the modulo throws
                    // ArithmeticException.
                    if (((MainActivity) activity).clickCount == AppConfig.adInitialStep) {
                        ((MainActivity) activity).adManager.showInterstitial();
                    } else if (((MainActivity) activity).clickCount != 0) {
                        if (((MainActivity) activity).clickCount % AppConfig.adIntervalStep == 0) {
                            ((MainActivity) activity).adManager.showInterstitial();
                        }
                    }

                    Intent intent;
                    // getAdapterPosition gives the post this holder shows now, which may differ
                    // from the position it was created for.
                    String type = posts.get(getAdapterPosition()).getType();
                    String title = posts.get(getAdapterPosition()).getTitle();
                    // "Photo" posts open DetailActivity and all other types open VideoActivity.
                    // Both receive the type, title and imageUrl under the TAG_ extras.
                    if (type.equals("Photo")){
                        intent = new Intent(activity, DetailActivity.class);
                    } else {
                        intent = new Intent(activity, VideoActivity.class);
                    }
                    intent.putExtra("TAG_TYPE", type);
                    intent.putExtra("TAG_TITLE", title);
                    intent.putExtra("TAG_URL", posts.get(getAdapterPosition()).getImageUrl());
                    activity.startActivity(intent);
                }
            });
        }
    }
}
