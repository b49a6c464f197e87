/*
 * Shows one uploaded photo with a delete icon in its top-right corner and removes the photo when
 * that icon is tapped. The constructor looks up the description by the short file name of the src
 * attribute, the same key handlePenUpEvent deletes by. While isInitial_ is false, paint lays out
 * the image and icon rects relative to the view's origin, and it shifts them by the allocation on
 * each draw. dispose nulls the rects, so the view must not be painted or hit-tested afterwards.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerOnDeleteEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class PhotoUpLoadImageView extends ImgView {
    private ImageManager.ImageInfo closeImage;
    private String describe = "";
    private Rect_ closeImageRect = new Rect_();
    private Rect_ imageRect = new Rect_();

    public PhotoUpLoadImageView(Element element_) {
        super(element_);
        String str = getAttributes().getAttribute_Str(HtmlConst.ATTR_SRC, "");
        String id = Utils.getFileShortName(str);
        ImageManager.PhotoUploadImageInfo photoInfo = ImageManager.getInstance()
                .getPhotoUploadImageInfoById(id);
        if (null != photoInfo) {
            describe = photoInfo.description;
        } else {
            describe = "";
        }
    }

    @Override
    public void paint(Graphic graphic, Rect_ allocation_, Context c,
            EventObj.DrawViewEvent event) {
        if (false == isInitial_) {
            // Starts from the full allocation moved to 0,0, then replaces it with a rect that fits
            // and centers the drawable by its intrinsic size.
            imageRect.copy(allocation_);
            imageRect.x_ = 0;
            imageRect.y_ = 0;

            closeImageRect.width_ = Utils.changeDipToPx(20);
            closeImageRect.height_ = closeImageRect.width_;
            // The icon is 20dp square, 6dp in from the right and 2dp down; at density 2 on a
            // 300px-wide view its x is 300 - 40 - 12 = 248.
            closeImageRect.x_ = allocation_.width_ - closeImageRect.width_
                    - Utils.changeDipToPx(6);
            closeImageRect.y_ = Utils.changeDipToPx(2);
            if (null != pImage) {
                imageRect = Utils.getCenterImageRect(
                        imageRect,
                        pImage.getIntrinsicWidth(),
                        pImage.getIntrinsicHeight());
            }
            ImageManager imageManager = GaeaMain.imagemanager_;
            closeImage = new ImageManager.ImageInfo();
            String resource_path = "";
            Utils.checkImage(resource_path, closeImage, this,
                    ImageManager.ImageMan.SYSTEM_IMAGE_CANERA_DELETE);
            closeImage.imageDrawable = imageManager.getSystemImage(
                    closeImage.systemID, HtmlPage.getHtmlPageUID());
        }

        if (null != pImage) {
            // Works on a copy, so imageRect stays in local coordinates.
            Rect_ displayRect = new Rect_(imageRect);
            displayRect.x_ += allocation_.x_;
            displayRect.y_ += allocation_.y_;
            graphic.drawImageInfo(pImage, graphic.getCanvas(), displayRect, this);
        }

        if (closeImage.imageDrawable != null) {
            Rect_ closeImageDisplayRect = new Rect_(closeImageRect);
            closeImageDisplayRect.x_ += allocation_.x_;
            closeImageDisplayRect.y_ += allocation_.y_;
            graphic.drawImageInfo(closeImage.imageDrawable, graphic.getCanvas(),
                    closeImageDisplayRect, this);
        }

    }

    @Override
    public boolean handlePenUpEvent(PenUpEvent putupevent) {
        boolean ishandle = false;
        // Pen-up coordinates are tested against the local closeImageRect without any offset.
        if (closeImageRect.contains(putupevent.x_, putupevent.y_)) {
            // The grandparent must be a PhotoUpLoadView, or the cast below throws
            // ClassCastException.
            View pView = getParent();// SlidingContainer
            View ppView = pView.getParent();
            String path = getImagePath();
            // The file, the upload record and the path in the parent's list are all removed before
            // the delete event is posted.
            FileUtils.deleteFile(path);
            String str = Utils.getFileShortName(path);
            ImageManager.getInstance().deletePhotoUploadImage(str);

            SlidingContainerOnDeleteEvent slidintEvent = new SlidingContainerOnDeleteEvent();
            slidintEvent.pView = ppView;
            slidintEvent.deleteView = pView;
            PhotoUpLoadView cameraView = (PhotoUpLoadView) ppView;
            cameraView.photoPaths.remove(path);
            EventManager.getInstance().postEvent(0,
                    slidintEvent, getPage().getContext());
            // Returns true only for a tap inside the icon, marking the pen-up as handled.
            ishandle = true;
        }
        return ishandle;
    }

    public String getImagePath() {
        return imgUrl;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describeStr) {
        describe = describeStr;
    }

    @Override
    public void dispose() {
        super.dispose();
        closeImageRect = null;
        imageRect = null;
        if (closeImage != null) {
            closeImage.dispose();
            closeImage = null;
        }
    }
}
