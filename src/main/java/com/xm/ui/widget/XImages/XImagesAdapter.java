/*
 * Shows a directory's image files in a grid through a fixed pool of views, reused by position
 * modulo the pool size, with thumbnails decoded off the UI thread. getView records the last shown
 * position. Two loader threads call takeNextSlot, which recentres a window of positions on that
 * record and queues load requests for it. Each thread decodes a request's file into a 180 by 180
 * thumbnail and posts it to a Handler on the constructing thread. The handler sets the bitmap only
 * if the slot still holds the same position. UpdateList refills the paths and resets the window
 * under the adapter's lock, which the loaders also take.
 */
package com.xm.ui.widget.XImages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xm.ui.base.APP;
import com.xm.ui.widget.listener.OnSelectedImageListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class XImagesAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Half-open range [windowStart, windowEnd) of list positions currently assigned to pool slots,
     * rebuilt by takeNextSlot.
     */
    int windowStart = 0;
    int windowEnd = 0;
    /**
     * Cells that fit on one screen: rows of quarter-width squares over the screen height plus half
     * a cell, times four columns.
     */
    int rowCount = 0;
    int pendingLoads = 0;
    /**
     * A window rebuild is due whenever lastVisible and lastRequested differ. The initial -1
     * against 0 makes the first takeNextSlot build the first window.
     */
    int lastRequested = 0;
    int lastVisible = -1;
    boolean running = true;
    /**
     * views and slots are parallel arrays of poolSize entries; slots[i].position is the list
     * position views[i] is assigned, or -1 for none.
     */
    View[] views = null;
    ImageSlot[] slots = null;
    /**
     * Load requests waiting for a loader thread, each a fresh ImageSlot carrying a slot index and
     * position rather than the pooled entry itself.
     */
    ArrayList<ImageSlot> pendingSlots = new ArrayList<ImageSlot>();
    ArrayList<String> paths = new ArrayList<String>();
    Bitmap defaultBitmap;
    IImagesAdapter viewFactory;
    OnSelectedImageListener selectedListener;
    Handler handler;
    /**
     * Set in the constructor to three screens of cells.
     */
    static int poolSize;

    /**
     * Loops until running is cleared. It takes a request and skips it if its position has left the
     * window or its file is missing or yields no thumbnail; otherwise it posts the result as
     * message 1.
     */
    class ImageLoaderThread extends Thread {
        Handler handler;

        public ImageLoaderThread(Handler h) {
            handler = h;
        }

        public void begin() {
            start();
        }

        @Override
        public void run() {
            while (running) {
                ImageSlot slot = takeNextSlot();
                if (null == slot) {
                    try {
                        // Polls every 4 ms while nothing is queued or too many results await the
                        // UI thread.
                        sleep(4);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }

                int position = slot.position;
                String path;
                // Under the adapter's lock, since UpdateList refills paths on the UI thread.
                synchronized (XImagesAdapter.this) {
                    if (position < windowStart || position >= windowEnd)
                        continue;

                    path = getImagePath(position);
                }
                File file = new File(path);
                if (file.isFile() == false)
                    continue;

                // The bitmap travels on the request copy, and the handler moves it into the pooled
                // slot.
                slot.bitmap = getImageThumbnail(path, 180, 180);
                if (null == slot.bitmap) {
                    slot.bitmap = null;
                    continue;
                }

                // The count is raised on the loader thread and lowered in the handler, both under
                // the adapter's lock. It limits how many decoded bitmaps can be waiting for the UI
                // thread.
                synchronized (XImagesAdapter.this) {
                    pendingLoads++;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = slot;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Used both as the pooled per-view record in slots and as a request or result message; slot is
     * the index into views and slots.
     */
    class ImageSlot {
        Bitmap bitmap = null;
        int position = 0;
        int slot = 0;
    }

    /**
     * Divides by the image's shorter side. A 4000x3000 image for a 200x200 view takes the height
     * branch: round(3000/200) = 15. An image fitting both dimensions gives 1.
     */
    public static int GetSampleSize(int imgWid, int imgHig, int viewWid, int viewHig) {
        int ret = 1;

        if (imgHig > viewHig || imgWid > viewWid) {
            if (imgWid > imgHig) {
                ret = Math.round(imgHig / (float) viewHig);
            } else {
                ret = Math.round(imgWid / (float) viewWid);
            }
        }

        return ret;
    }

    /**
     * Decodes at full size. Gives null when the file cannot be opened, printing the IOException,
     * or when the stream does not decode.
     */
    public static Bitmap LoadImage(String filePath) {
        Bitmap ret = null;

        try (FileInputStream fis = new FileInputStream(filePath)) {
            ret = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Two passes: a bounds-only decode fills outWidth and outHeight, then a real decode uses the
     * computed sample size.
     */
    public static Bitmap LoadImage(String filePath, int viewWid, int viewHig) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = GetSampleSize(options.outWidth, options.outHeight, viewWid, viewHig);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * The sample size is the smaller of the two whole-number ratios, at least 1. For a 4000x3000
     * file at 180x180, the ratios are 22 and 16, so it decodes at 1/16. extractThumbnail then
     * scales and centre-crops to exactly width by height.
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        int h = options.outHeight;
        int w = options.outWidth;
        // A non-positive target size means the image's own size
        if (width <= 0) {
            width = w;
        }
        if (height <= 0) {
            height = h;
        }
        int beWidth = w / width;
        int beHeight = h / height;
        int be = 1;
        if (beWidth < beHeight) {
            be = beWidth;
        } else {
            be = beHeight;
        }
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(imagePath, options);

        // 利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
        // ThumbnailUtils.OPTIONS_RECYCLE_INPUT很有用，可以用来回收Bmp，释放内存(比如你选择一个图片，只想加载一个缩略图，那它就可以把Bmp回收掉)
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * kind is passed straight to createVideoThumbnail, and the frame is then scaled and cropped to
     * width by height like the image path.
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        // 获取视频的缩略图
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // A file that cannot be read as a video gives no thumbnail.
        if (null == bitmap)
            return null;
        System.out.println("w" + bitmap.getWidth());
        System.out.println("h" + bitmap.getHeight());
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Example: a 1080x1920 screen gives cells 270 wide, (1920+135)/270 = 7 rows, rowCount 28 and
     * poolSize 84. Every pooled view is created once here through the factory and never replaced.
     */
    public XImagesAdapter(Context context, IImagesAdapter factory) {
        viewFactory = factory;

        int wid = APP.GetScreenWidth() / 4;
        int hig = APP.GetScreenHeight() + (wid / 2);
        rowCount = (hig / wid);
        rowCount *= 4;
        poolSize = (rowCount) * 3;
        System.out.println("N_IMAGE_SIZE:" + poolSize);
        views = new View[poolSize];
        slots = new ImageSlot[poolSize];

        for (int i = 0; i < poolSize; i++) {
            views[i] = factory.NewView(context);
            ImageView imageView = factory.GetImageView(views[i]);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageSlot slot = new ImageSlot();
            slot.position = -1;
            slot.slot = i;
            slots[i] = slot;
        }

        // Created on the constructing thread, so messages run on its looper. pendingLoads drops
        // for every result, including discarded ones.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        synchronized (XImagesAdapter.this) {
                            --pendingLoads;
                        }
                        ImageSlot loaded = (ImageSlot) msg.obj;
                        ImageSlot current = slots[loaded.slot];
                        // A result is applied only while the pooled slot still maps to the same
                        // position. Otherwise the view has been reassigned and the bitmap is
                        // discarded.
                        if (null != loaded.bitmap && current.position == loaded.position) {
                            final ImageView imageView = viewFactory.GetImageView(views[loaded.slot]);
                            if (imageView != null) {
                                if (null != slots[loaded.slot].bitmap) {
                                    slots[loaded.slot].bitmap = null;
                                }
                                slots[loaded.slot].bitmap = loaded.bitmap;
                                imageView.setImageBitmap(slots[loaded.slot].bitmap);
                            }
                            loaded.bitmap = null;
                            System.gc();
                        }
                        break;
                }
            }
        };

        // Two loader threads run. Both read the window fields, paths and pendingSlots only under
        // the adapter's lock.
        for (int i = 0; i < 2; i++) {
            ImageLoaderThread thread = new ImageLoaderThread(handler);
            thread.begin();
        }
    }

    /**
     * Only ends the loader loops after their current iteration; nothing else is released.
     */
    public void Destoy() {
        running = false;
    }

    public void SetDefultBmp(Bitmap bmp) {
        defaultBitmap = bmp;
    }

    public void SetSelectedListener(OnSelectedImageListener listener) {
        selectedListener = listener;
    }

    /**
     * Files are added in reverse of the order listFiles returns, and must be regular files ending
     * with extensionName. An empty extendKey accepts any name; otherwise the name must contain it.
     * Returns the number of paths kept.
     */
    public synchronized int UpdateList(String basePath, String extensionName, String extendKey) {
        paths.clear();
        // A new list loads afresh: the old window is emptied, and lastRequested goes back to 0,
        // which lastVisible never is, so the next takeNextSlot rebuilds the window and queues every
        // slot again.
        windowEnd = 0;
        lastRequested = 0;
        for (ImageSlot slot : slots)
            slot.position = -1;

        File base = new File(basePath);
        if (base.exists()) {
            File[] files = base.listFiles();
            if (null != files) {
                for (int i = (files.length - 1); i > -1; i--) {
                    File file = files[i];
                    String path = files[i].getPath();
                    if (file.isFile() && path.endsWith(extensionName)) {
                        if (extendKey.equals("") || file.getName().contains(extendKey)) {
                            paths.add(path);
                        }
                    }
                }
            }
        }

        this.notifyDataSetChanged();

        if (paths.size() > 0) {
            views[0].setTag(paths.get(0));
        }

        return paths.size();
    }

    String getImagePath(int position) {
        String path = paths.get(position);
        // Any name not ending in .bmp, .jpg or .jpeg has its last three characters replaced by jpg,
        // so a sibling .jpg file is loaded instead.
        if (!path.endsWith(".bmp") && !path.endsWith(".jpg") && !path.endsWith(".jpeg")) {
            int len = path.length();
            path = path.substring(0, len - 3);
            path += "jpg";
        }

        return path;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        System.out.println("TEST_AA:" + position);

        // Positions p and p + poolSize share a view. A window spans at most poolSize positions, so
        // each position inside it has its own view.
        View view = views[position % poolSize];
        view.setOnClickListener(this);
        // Skipping 0 keeps lastVisible distinct from the 0 that UpdateList puts in lastRequested.
        if (position != 0)
            lastVisible = position;

        return view;
    }

    @Override
    public void onClick(View v) {
        ImageView imageView = viewFactory.GetImageView(v);
        onItemSelected(imageView);
    }

    void onItemSelected(ImageView imageView) {
        // Dims the tapped view to alpha 196 of 255 before notifying the listener; nothing here
        // restores it.
        imageView.setAlpha(196);
        if (null != selectedListener) {
            selectedListener.OnSelectedImage(imageView);
        }
    }

    /**
     * Called by the loader threads. When the last shown position has moved, the window starts
     * poolSize/2 before it, clamped to 0 and to the list size. Each position whose slot holds
     * another position is reassigned and queued.
     */
    synchronized ImageSlot takeNextSlot() {
        int spacing = 4;
        if (lastVisible != lastRequested) {
            lastRequested = lastVisible;
            windowStart = lastRequested - (poolSize / 2);
            if (windowStart < 0) {
                windowStart = 0;
            }
            windowEnd = windowStart + poolSize;
            if (windowEnd > paths.size()) {
                windowEnd = paths.size();
            }

            int position;
            for (position = windowStart; position < windowEnd; position++) {
                int slotNum = position % poolSize;
                ImageSlot slot = slots[slotNum];
                if (slot.position != position) {
                    slot.position = position;

                    ImageSlot newSlot = new ImageSlot();
                    newSlot.slot = slotNum;
                    newSlot.position = position;
                    System.out.println("TEST_ADD0:" + position + "  " + slotNum);
                    // keep the pending list ordered by position
                    int insertAt = pendingSlots.size();
                    if (insertAt > 0) {
                        insertAt--;
                        // Walks back from the tail past entries with a larger position, without
                        // examining index 0, and inserts after the entry where it stops.
                        for (; insertAt > 0 && pendingSlots.get(insertAt).position > position; insertAt--) {
                        }
                        insertAt++;
                        pendingSlots.add(insertAt, newSlot);
                    } else {
                        pendingSlots.add(newSlot);
                    }
                } else {
                    System.out.println("TEST_ADD1:" + position + "  " + slotNum);
                }
            }
        }
        final int MAX_LOADS = 16;
        // Hands out nothing while more than 16 results wait for the UI thread.
        if (pendingLoads > MAX_LOADS || pendingSlots.isEmpty()) {
            return null;
        }
        int index = 0;
        // Loading starts one screen plus four cells behind the last shown position. With
        // lastVisible 60 and rowCount 28, index is 28: in-window requests for 18 to 27 stay queued
        // while 28 onward go first.
        int lookBack = rowCount + spacing;
        index = lastVisible - lookBack;
        if (index < 0)
            index = 0;

        int i;
        for (i = 0; i < pendingSlots.size(); i++) {
            ImageSlot slot = pendingSlots.get(i);
            // Drops requests that have left the window while scanning, and stops at the first
            // in-window request at or past index.
            if (slot.position < windowStart || slot.position >= windowEnd) {
                pendingSlots.remove(i);
                System.out.println("TEST_DEL:" + slot.position + "  " + slot.slot);
            } else if (slot.position >= index) {
                break;
            }
        }

        if (pendingSlots.isEmpty()) {
            return null;
        }

        // If the scan found no such request, the head of the list is taken instead.
        index = (i < pendingSlots.size()) ? i : 0;
        ImageSlot slot = pendingSlots.get(index);
        pendingSlots.remove(index);

        System.out.println("TEST_ADD2:" + slot.position + " Last:" + lastVisible + " page:"
                + rowCount);

        return slot;
    }
}
