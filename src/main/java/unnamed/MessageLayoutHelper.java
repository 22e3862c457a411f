/*
 * Builds and binds the detail views of a media-style message cell: a title, a subtitle and a time
 * line in the cell's details layout. It can also add a map or cover image to the media container,
 * and a seek bar that replaces the subtitle while audio plays. build() must run before any bind or
 * update call, because bindText and setSeekBarVisible use the views it creates. Seek bar drags are
 * stored on the message, and they also move AudioPlaybackManager when this message is the one
 * playing. update() reads the player's position back into the seek bar.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

/**
 * Holds layout views for message cells. And handle these views
 * */
public class MessageLayoutHelper {


    
    public BaseCell cell;
    /**
     * Shows the media's primary and secondary details on one line. build() also exposes it as
     * timeText.
     */
    public TextView timeView;
    /**
     * Created lazily by bindLocation, and only when the media info has an image.
     */
    SimpleDraweeView mapView;
    EmojiTextViewUnparsed titleView, subtitleView;
    /**
     * Stays null until setSeekBarVisible(true) first runs. update() checks for that null.
     */
    public SeekBar seekBar;
    // The names the cell and the chat screens read the views by.
    public TextView timeText;
    /**
     * Both aliases point at the same media container, not at separate views.
     */
    public View playerView;
    public View audioContainer;
    
    public MessageLayoutHelper(BaseCell cell) {
        
        this.cell = cell;
    }

    /**
     * Adds the title, subtitle and time views to the cell
     * */
    public final void buildViews(){

        // title text view
        if (titleView == null) {
            // Styling is applied once. A later change in cell.isOutgoing will not recolor the
            // subtitle or time view.
            titleView = new EmojiTextViewUnparsed(cell.getContext());
            
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            // The size is read in pixels from a dimension resource, which is already scaled for
            // screen density.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SmsApp.appContext.getResources().getDimension(2131165270));
            titleView.setTextColor(SmsApp.getShadowColor());
            titleView.setMaxLines(1);
            titleView.setGravity(Gravity.LEFT);
            titleView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            titleView.setTextDirection(View.TEXT_DIRECTION_LTR);
            titleView.setLines(1);
            
        }
        if (cell.detailsLayout.indexOfChild(titleView) == -1) {
            cell.detailsLayout.addView(titleView, LayoutParamsFactory.create(170, 15.0f, Gravity.LEFT | Gravity.TOP, 50.0f, 0.0f, 0.0f, 0.0f));
        }
        // subtitle text view
        if (subtitleView == null) {
            subtitleView = new EmojiTextViewUnparsed(cell.getContext());
            
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            // Outgoing messages use the app's primary color. Incoming messages use a fixed gray.
            subtitleView.setTextColor(cell.isOutgoing() ? SmsApp.getPrimaryColor() : Color.parseColor("#ff999999"));
            
            subtitleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SmsApp.appContext.getResources().getDimension(2131165268));
            subtitleView.setMaxLines(1);
            subtitleView.setLines(1);
            
            subtitleView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            subtitleView.setTextDirection(View.TEXT_DIRECTION_LTR);
            
        }
        if (cell.detailsLayout.indexOfChild(subtitleView) == -1) {
            // setSeekBarVisible(false) re-adds the subtitle with these same params, so it returns
            // to the same spot.
            cell.detailsLayout.addView(subtitleView, LayoutParamsFactory.create(170, 14.0f, Gravity.CENTER_VERTICAL | Gravity.LEFT, 50.0f, 2.0f, 0.0f, 0.0f));
        }

        // time text view
        if (timeView == null) {
            
            timeView = new EmojiTextViewUnparsed(cell.getContext());
            timeView.setEllipsize(TextUtils.TruncateAt.END);
            timeView.setTextColor(cell.isOutgoing() ? SmsApp.getPrimaryColor() : Color.parseColor("#ff999999"));
            timeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SmsApp.appContext.getResources().getDimension(2131165269));
            timeView.setMaxLines(1);
            timeView.setLines(1);
            
            timeView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            timeView.setTextDirection(View.TEXT_DIRECTION_LTR);
            
        }
        // The index check lets buildViews run on every bind without adding the time view twice.
        if (cell.detailsLayout.indexOfChild(timeView) == -1) {
            
            cell.detailsLayout.addView(timeView, LayoutParamsFactory.create(170, 12.0f, Gravity.LEFT | Gravity.BOTTOM, 50.0f, 0.0f, 0.0f, 0.0f));
            
        }
        
    }

    /**
     * Bind info to the text views.
     * */
    public final void bindText() {
        // The two details are joined by four no-break spaces, which neither collapse nor break the
        // line there. For example, details A and B show as A, a four-space gap, then B.
        timeView.setText(cell.messageObject.getMediaInfo().primaryDetail + "\u00a0\u00a0\u00a0\u00a0" + cell.messageObject.getMediaInfo().secondaryDetail);
        titleView.setText(cell.messageObject.getMediaInfo().title);
        // All three setText calls throw if build() or buildViews() has not run yet.
        subtitleView.setText(cell.messageObject.getMediaInfo().subtitle);
    }

    /**
     * Shows the seek bar in place of the subtitle view, or the subtitle view again.
     * */
    public final void setSeekBarVisible(boolean show) {
        if (show) {
            // ViewGroup.removeView does nothing when the view is not a child, so calling show
            // twice is harmless.
            cell.detailsLayout.removeView(subtitleView);
            if (cell.detailsLayout.indexOfChild(seekBar) == -1) {
                // The bar and its listener are created once per helper. The outgoing-based
                // drawable is also fixed at that point.
                if (seekBar == null) {
                    seekBar = new SeekBar(cell.getContext());
                    seekBar.setProgressDrawable( AppUtils.loadDrawable(cell.isOutgoing()? 2131231776 : 2131231775));
                    seekBar.setThumb( AppUtils.loadDrawable(2131231777));
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public final void onStopTrackingTouch(SeekBar bar) {
                            // The dragged progress is stored on the message first, whichever
                            // branch follows.
                            cell.messageObject.seekTo((float) seekBar.getProgress());
                            // If current message is playing.
                            // Update message seek progress
                            AudioPlaybackManager.getInstance();
                            // The live player is seeked only when this message is the current one,
                            // is audio and is playing now.
                            if (AudioPlaybackManager.getCurrentMessage().id == cell.messageObject.id && cell.messageObject.isAudio
                                    && AudioPlaybackManager.getInstance().isPlayingNow()) {
                                AudioPlaybackManager.getInstance().seekAndRefresh(bar.getProgress());

                            } else {
                                // In any other case, the manager is seeked to the message's stored
                                // playbackPosition, and the bar is set to that same value.
                                AudioPlaybackManager.getInstance().seekTo2((float) (int) cell.messageObject.playbackPosition);
                                seekBar.setProgress((int) cell.messageObject.playbackPosition);
                                new StringBuilder("msgAdapter => onStopTrackingTouch else Position=").append(bar.getProgress())
                                        .append(" megId=").append(cell.messageObject.id);

                            }

                        }

                        @Override
                        public final void onStartTrackingTouch(SeekBar bar) {

                            AudioPlaybackManager.getInstance();
                            if (AudioPlaybackManager.getCurrentMessage().id == cell.messageObject.id && cell.messageObject.isAudio
                                    && AudioPlaybackManager.getInstance().isPlayingNow()) {
                                // Progress updates stop only for the message that is playing now.
                                // onStopTrackingTouch then calls seekAndRefresh for that same
                                // case.
                                AudioPlaybackManager.getInstance().stopProgressUpdates();
                            }

                        }

                        @Override
                        public final void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                        }
                    });
                    
                }
                // Reached only when the bar is not yet a child, so repeated shows do not add it
                // twice.
                cell.detailsLayout.addView(seekBar, LayoutParamsFactory.create(180, -1.0f, Gravity.CENTER_VERTICAL | Gravity.LEFT, 40.0f, 3.0f, 0.0f, 0.0f));
                
            }
            
        } else {
            cell.detailsLayout.removeView(seekBar);
            if (cell.detailsLayout.indexOfChild(subtitleView) == -1) {
                cell.detailsLayout.addView(subtitleView, LayoutParamsFactory.create(170, 14.0f, Gravity.CENTER_VERTICAL | Gravity.LEFT, 50.0f, 2.0f, 0.0f, 0.0f));
            }
        }
        
    }

    /**
     *
     * Builds map view.
     * Load image into the view
     * */
    public final void bindLocation() {
        try {
            // With no image in the media info, the method returns and any earlier map view is left
            // as it was.
            if (!cell.messageObject.getMediaInfo().hasImage()) {
                return;
            }
            
            try {
                new StringBuilder("msgLocationView width=").append(cell.messageObject.width).append("  height=").append(cell.messageObject.height);
                if (mapView == null) {
                    mapView = new SimpleDraweeView(cell.getContext());
                }
                if (cell.mediaContainer.indexOfChild(mapView) == -1) {
                    // Index 0 puts the map first among the container's children, so the views
                    // added later draw above it.
                    cell.mediaContainer.addView(mapView, 0, LayoutParamsFactory
                            .create(224, 204, Gravity.CENTER, 0, 3, 0, 3));
                }
                // The message's mediaUrl, width and height are overwritten with the image URL and
                // a fixed 256 by 256. loadMessageImage then receives these values, not the
                // message's own.
                cell.messageObject.mediaUrl = cell.messageObject.getMediaInfo().imageUrl;
                cell.messageObject.height = 256;
                cell.messageObject.width = 256;
                AppUtils.loadMessageImage(cell.messageObject, mapView, 12.0f);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } catch (Exception e2) {
        }

    }
    

    /**
     * The aliases are copied after buildViews so that timeText refers to the created view.
     */
    public final void build() {
        buildViews();
        timeText = timeView;
        playerView = cell.mediaContainer;
        audioContainer = cell.mediaContainer;
    }

    public final void bindDetails() {
        bindText();
    }

    /** The cover picture of the audio file. */
    public final void bindCover() {
        bindLocation();
    }

    /** While the file plays the seek bar replaces the subtitle. */
    public final void setPlaying(boolean playing) {
        // Passing true swaps the subtitle for the seek bar. Passing false restores the subtitle.
        setSeekBarVisible(playing);
    }

    /** Shows the played position of the file that is playing now. */
    public final void update() {
        AudioPlaybackManager.getInstance();
        // Progress moves only if the bar exists and this message is the player's current one. The
        // position is truncated to an int.
        if (seekBar != null && AudioPlaybackManager.getCurrentMessage().id == cell.messageObject.id) {
            seekBar.setProgress((int) AudioPlaybackManager.getInstance().getPosition());
        }
        // The texts are rebound on every update so the details stay current while the file plays.
        bindText();
    }
}
