/*
 * Shows dated images in a ListView whose rows each hold one day's images in a four-column grid,
 * newest first, with the day label on that day's first row. AddItem files each image under a day
 * group and into a time-sorted list, and getCount, dayAt and getView turn a list row into that
 * day's first item index and column count for the row's grid adapter. Image views come from a
 * fixed ring of slots reused by item index modulo slot count. Two loader threads take requests
 * from pendingSlots, decode thumbnails and post them to a Handler, which installs a result only if
 * its slot still shows the same item. The slot maps and window bounds are guarded by the adapter's
 * monitor, and days and items by the days list.
 */
package com.xm.ui.widget.XImages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.utils.PathUtils;
import com.utils.XUtils;
import com.xm.ui.base.APP;

import com.xm.uilibrary.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class XImagesListAdapter extends BaseAdapter {
	// images per grid row
	static final int nColumns = 4;

	/**
	 * Root path handed to getThumbnail by the loader threads; static, so the last adapter built
	 * sets it for all.
	 */
	static String androidPath;				// android path
	/**
	 * Ring size, three pages of items; a slot is chosen by item index modulo this value.
	 */
	int slotCount = 0;						// visible and bufferd images
	ImageSlot[] slots = null;				// all computed items
	int onPageCount = 0;					// visible items
	int pendingLoads = 0;					// pending load items
	/**
	 * Window bounds set by nextPendingSlot: prepareSlot accepts positions in [firstIndex,
	 * lastIndex), and pending requests outside [firstIndex, lastIndex] are dropped.
	 */
	int firstIndex = 0;						// first load images
	int lastIndex = 0;						// last load images
	/**
	 * Item index last returned by the four-argument getView; nextPendingSlot rebuilds the window
	 * around it whenever it differs from lastShowPosition.
	 */
	int showPosition = -1;					// shown item position
	int lastShowPosition = 0;				// 上一次重要显示的item索引
	int itemSize = 180;						// item大小
	int thumbSize = 180;					// 缩略图大小
	/**
	 * Loader threads keep polling while this is true; StopLoadThread clears it so their loops end.
	 */
	boolean loading = true;					// 是否加载(是否已经退出)

	/**
	 * Fallback image for failed loads; it is never recycled, so every recycle site compares
	 * against it first.
	 */
	Bitmap defBitmap = null;				// default bitmap
	List<DayGroup> days = new ArrayList<DayGroup>();
	List<XImagesItemData> items = new ArrayList<XImagesItemData>();
	/**
	 * Two loader threads, all polling the same pendingSlots map.
	 */
	ThumbnailLoader[] loaderThreads = new ThumbnailLoader[2];

	List<DayViewHolder> dayHolders = new ArrayList<DayViewHolder>();

	static IOnFileThumbnail fileThumbnailCallback;

	// pendingSlots: waiting for a loader thread
	// cachedSlots: taken by a loader thread, waiting for the main thread
	Map<Integer, ImageSlot> pendingSlots = new HashMap<Integer, ImageSlot>();
	/**
	 * Keyed by item position, like pendingSlots.
	 */
	@SuppressLint("UseSparseArrays")
	Map<Integer, ImageSlot> cachedSlots = new HashMap<Integer, ImageSlot>();

	/**
	 * Created without a looper argument, so handleMessage and clearSlotImage's posted work run on
	 * the thread that built the adapter.
	 */
	Handler handler;
	Context context = null;
	IImagesAdapter imageAdapter = null;

	LayoutInflater inflater = null;
	ListView listView = null;

	/**
	 * One record serves two roles: the entries of slots own the on-screen view, while request
	 * copies carry a bitmap from a loader thread back to the handler; data is compared by identity
	 * to tell whether a result is still wanted.
	 */
	class ImageSlot{
		View view = null;			// view
		Bitmap bitmap = null;		// image
		Object data = null;			// compare obj
		String path = "";			// image path
		int index = 0;				// view index
		int position = 0;			// item position
	}

	class DayGroup {
		public String label;					// 2015/10/26
		public int dayKey;						// 2015/10/26::(2015*480 + 10*40 + 26)
		public int count;						// 36
		public int startOffset;					// 第多少张图片
		public int startPosition;				// view 开始绘制位置
		public int endPosition;					// view 结束绘制位置
	}

	/**
	 * Cached as the row view's tag so recycled rows keep their grid and its adapter.
	 */
	class DayViewHolder {
		TextView titleView;
		View lineView;
		GridView gridView;
		XImagesGridViewAdt gridAdapter = null;

		public void bind(int position, TextView titleView, View lineView, GridView gridView) {
			this.titleView = titleView;
			this.lineView = lineView;
			this.gridView = gridView;
			// The grid adapter is created once per holder and kept when the row is reused for
			// another day.
			if(gridAdapter == null) {
				this.gridAdapter = new XImagesGridViewAdt(this.gridView, XImagesListAdapter.this, context, nColumns, itemSize);
			}

			this.gridView.setAdapter(gridAdapter);
		}
	}

	public XImagesListAdapter(Context ctx, View uiView, IImagesAdapter imgAda)
	{
		context = ctx;
		imageAdapter = imgAda;
		inflater = LayoutInflater.from(context);
		listView = (ListView)uiView;
		listView.setAdapter(this);

		androidPath = PathUtils.getAndroidPath(ctx);

		// Four equal cells across the screen after 10 pixels and one per column are taken off; a
		// 1080-pixel width gives (1080-14)/4 = 266.
		itemSize = (APP.GetScreenWidth() - 10 - nColumns)/nColumns;
		thumbSize = itemSize - 1;

		// Rows per screen rounded to the nearest whole row, then turned into items: a height of
		// 1920 with 266-pixel cells gives (1920+133)/266 = 7 rows, 28 items.
		onPageCount = (APP.GetScreenHeight() + itemSize/2)/itemSize;
		onPageCount *= nColumns;

		// 页面上显示的数量
		int N_IMAGE_SIZE = onPageCount;
		// 当前页面
		N_IMAGE_SIZE += onPageCount;
		// 缓存1页
		N_IMAGE_SIZE += onPageCount;
		// With the numbers above this is 84 slots.
		slotCount = N_IMAGE_SIZE;

		System.out.println("N_IMAGE_SIZE:"+N_IMAGE_SIZE);

		slots = new ImageSlot[N_IMAGE_SIZE];
		for(int i=0; i<slots.length; ++i)
		{
			slots[i] = new ImageSlot();
			// Each slot gets its view once here; the ring is never resized, so later code only
			// swaps bitmaps into these views.
			slots[i].view = imageAdapter.NewView(context);
			slots[i].view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		}

		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages with what 1 carry a finished thumbnail from ThumbnailLoader.
				if(msg.what == 1)
				{
					--pendingLoads;
					ImageSlot slot = (ImageSlot)msg.obj;
					// The request remembers which ring entry it was made for; that entry may have
					// moved to another item since.
					ImageSlot shown = slots[slot.index];
					// Identity test against the item the request was made for; if the slot now
					// shows another item the result is discarded.
					if(shown.data == slot.data)
					{
						ImageView imgView = imageAdapter.GetImageView(shown.view);
						if(imgView != null)
						{
							// Replaces the shown bitmap and recycles the old one unless it is the
							// shared default, which other slots may still display.
							if(shown.bitmap != slot.bitmap)
							{
								imgView.setImageBitmap(slot.bitmap);
								if(shown.bitmap != null)
								{
									if(!shown.bitmap.equals(defBitmap)){
										shown.bitmap.recycle();
									}
									shown.bitmap = null;
								}
								shown.bitmap = slot.bitmap;
							}
							// Ownership passes to the shown slot, so recycleSlot below must not
							// recycle the bitmap now on screen.
							slot.bitmap = null;
							System.gc();
						}
						// Drops the request from cachedSlots; any bitmap still held here was not
						// installed because no ImageView was found.
						recycleSlot(slot);
					}
					else{
						// Stale result: recycleSlot frees its bitmap, but only if prepareSlot has
						// not already removed and freed that cached entry.
						recycleSlot(slot);
					}
				}
			}
		};
		// Loading starts as soon as the adapter exists, even before any item is added.
		StartLoadThread();
	}

	public static void SetOnFileTypeThumbnail(IOnFileThumbnail cb) {
		fileThumbnailCallback = cb;
	}

	// need SYNC
	private int indexOfFilePath(String filePath) {
		// Linear scan by path equality; returns the first match or -1.
		for (int i = 0; i < items.size(); i++) {
			XImagesItemData item = items.get(i);

			if (item.mFilePath.equals(filePath)) {
				return i;
			}
		}
		return -1;
	}

	// need SYNC
	private void removeItemAt(int nIndex) {
		if (nIndex < 0 || nIndex >= items.size()) {
			return;
		}

		// 每项基本信息中保留指向组的指针
		XImagesItemData itemData = items.get(nIndex);
		items.remove(nIndex);

		// Each item points to its day group, so removal can shrink the group without searching; an
		// emptied group is dropped so getCount no longer reserves rows for it.
		DayGroup dayGroup = itemData.parent;
		--dayGroup.count;
		if (dayGroup.count == 0) {
			days.remove(dayGroup);
		}
	}

	/**
	 * Needs a '.' and a '/' before it in the path and an existing file, otherwise null; the decode
	 * itself is done by getImageThumbnail2 on the original path.
	 */
	public static Bitmap getImageThumbnail(String rootPath, String fileName, int width, int height) {
		int nIdx = fileName.lastIndexOf('.');
		if (nIdx == -1) { // 查找不到'.'的位置
			return null;
		}
		int nNameStartIdx = fileName.lastIndexOf('/', nIdx);
		if (nNameStartIdx == -1) { // 查找不到'/'的位置
			return null;
		}
		// 文件是否存在
		File file = new File(fileName);
		if (!file.exists()) {
			return null;
		}
		// 文件扩展名
		String fileExt = fileName.substring(nIdx, fileName.length());
		// 根据各种条件构建缩略图文件名
		String thumbFileName = rootPath + File.separator + "ximages_temp/" + fileName.substring(nNameStartIdx + 1, nIdx) + "_" + width + "_" + height + "_" + file.lastModified() + ".png";

		return getImageThumbnail2(fileName, width, height);
	}

	/**
	 * Decodes in two passes to keep memory low: bounds first, then a subsampled decode, then a
	 * center crop to exactly width by height.
	 */
	public static Bitmap getImageThumbnail2(String fileName, int width, int height) {
		if (null == fileName) {
			return null;
		}

		if (fileName.endsWith(".mp4") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".bmp") || fileName.endsWith(".png")) { // 视频和图片，直接读取数据生成缩略图
			// 获取图片的宽和高，并不把他加载到内存当中
			BitmapFactory.Options options = new BitmapFactory.Options();

			// 不去真的解析图片，只是获取图片头部信息，包含宽高等；
			// Options.outHeight为原始图片的高
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
			options.inJustDecodeBounds = false; // 记得必须设成false

			int h = options.outHeight;
			int w = options.outWidth;

			// A non-positive size means the source size, which makes the sample factor 1.
			if (width <= 0) {
				width = w;
			}

			if (height <= 0) {
				height = h;
			}

			// The smaller ratio is kept so neither side drops below the target: a 4000x3000 image
			// at 265 gives 15 and 11, so 11 is used; a factor of 0 for small images is raised to
			// 1.
			int beWidth = w / width;
			int beHeight = h / height;
			// 图片宽高都为原来的1/be

			int be = 0;
			if (beWidth < beHeight) {
				be = beWidth;
			}
			else {
				be = beHeight;
			}
			if (be <= 0) {
				be = 1;
			}
			options.inSampleSize = be;
			// 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为false
			bitmap = BitmapFactory.decodeFile(fileName, options);

			if (null != bitmap) {
				// Crops the center to the requested size; OPTIONS_RECYCLE_INPUT frees the
				// intermediate bitmap.
				return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}

			return bitmap;
		}
		else if (null != fileThumbnailCallback) {
			// Other file types go through the callback, and only a .jpg or .jpeg path it returns
			// is decoded, by one recursive call.
			String imageFilePath = fileThumbnailCallback.Thumbnail(fileName);
			if(imageFilePath.endsWith(".jpg") || imageFilePath.endsWith(".jpeg")){
				return getImageThumbnail2(imageFilePath, width, height);
			}
		}

		return null;
	}

	/**
	 * MP4 files take a frame from the video; every other path goes to the still-image decoder.
	 */
	public static Bitmap getThumbnail(String rootPath, String fileName, int width, int height) {
		if (fileName.endsWith(".mp4")) { // 视频，直接读取数据生成缩略图
			return getVideoThumbnail(rootPath, fileName, width, height, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		else { // 读取本地文件缩略图
			return getImageThumbnail(rootPath, fileName, width, height);
		}
	}

	/**
	 * Makes the same '.' and '/' checks as getImageThumbnail but does not check that the file
	 * exists.
	 */
	static Bitmap getVideoThumbnail(String rootPath, String fileName, int width, int height, int kind) {
		int nIdx = fileName.lastIndexOf('.');
		if (nIdx == -1) { // 查找不到'.'的位置
			return null;
		}

		int nNameStartIdx = fileName.lastIndexOf('/', nIdx);
		if (nNameStartIdx == -1) { // 查找不到'/'的位置
			return null;
		}

		String fileExt = fileName.substring(nIdx, fileName.length());

		String thumbFileName = rootPath + File.separator + "ximages_temp/" + fileName.substring(nNameStartIdx + 1, nIdx) + "_" + width + "_" + height + ".png";

		return createVideoThumbnail(fileName, width, height, kind);
	}

	static Bitmap createVideoThumbnail(String fileName, int width, int height, int kind) {
		// 根据文件路径获取缩略图
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(fileName, kind);
		// Crops the extracted frame to the target size and frees the uncropped frame.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Replaces any existing file with a JPEG at quality 90; I/O errors are only printed, so
	 * callers get no failure signal.
	 */
	public static void saveBitmap(Bitmap bitmap, String savePath) {
		FileOutputStream flOut = null;
		// 根据指定的路径和文件名称创建一个新的文件
		File file = new File(savePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			flOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, flOut);
			flOut.flush();
			flOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * dateTime holds year, month, day, hour, minute, second. Returns the index where the item was
	 * inserted into items.
	 */
	public int AddItem(String filePath, int[] dateTime, Object obj) {
		String label = dateTime[0] + "/" + dateTime[1] + "/" + dateTime[2];
		int nSeconds = (3600*dateTime[3]+60*dateTime[4]+dateTime[5]); // 秒
		// Day key grows with the date, so days and items can be kept newest-first by comparing
		// integers.
		int nDays = (480*dateTime[0]+40*dateTime[1]+dateTime[2]);
		DayGroup curDayInfoBean = null;

		// Both days and items are edited under this lock; getCount, dayAt and nextPendingSlot take
		// it to read them.
		synchronized (days) {
			for (int i = 0; i < days.size(); ++i) {
				DayGroup dayGroup = days.get(i);
				if (dayGroup.dayKey == nDays) {
					curDayInfoBean = dayGroup;
					break;
				}
			}

			if (curDayInfoBean == null) { // 插入新的一天
				curDayInfoBean = new DayGroup();
				curDayInfoBean.label = label;
				curDayInfoBean.dayKey = nDays;

				int index = days.size();
				// Days stay in descending key order: the new day goes before the first older one,
				// or at the end.
				for (int i = 0; i < days.size(); ++i) { // 插入第i个元素之前
					DayGroup day = days.get(i);
					if (day.dayKey <= nDays) {
						index = i;
						break;
					}
				}

				days.add(index, curDayInfoBean);
			}

			++curDayInfoBean.count;

			XImagesItemData itemData = new XImagesItemData();
			itemData.mDays = nDays;
			// The 3600L promotes the product to long; for 2015/10/26 the day key 967626 times
			// 86400 exceeds the int range.
			itemData.mSeconds = nDays * 24 * 3600L + nSeconds;
			itemData.mFilePath = filePath;
			itemData.mUserObj = obj;
			itemData.parent = curDayInfoBean;

			int nSourceIndex = 0;
			// Items stay sorted newest first; a new item with the same timestamp as existing ones
			// goes before them.
			for (nSourceIndex = 0; nSourceIndex < items.size(); ++nSourceIndex) {
				XImagesItemData sourceItemData = items.get(nSourceIndex);
				if (sourceItemData.mSeconds <= itemData.mSeconds) {
					break; // 找到一个小于当前时间的值
				}
			}
			items.add(nSourceIndex, itemData);
			return nSourceIndex;
		}
	}

	/**
	 * Only the data is dropped; slots keep their views and bitmaps until Update or prepareSlot
	 * replaces them.
	 */
	public void Clear() {
		synchronized (days) {
			days.clear();
			items.clear();
		}
	}

	/**
	 * Returns the live list, not a copy, so callers share it with the loader threads.
	 */
	public List<XImagesItemData> GetItemsData() {
		return items;
	}

	public int GetOnPageCount() {
		return onPageCount;
	}

	/**
	 * Views in ring order, not item order.
	 */
	public View[] GetShowItems() {
		View[] views = new View[slots.length];
		for(int i=0; i<slots.length; ++i) {
			views[i] = slots[i].view;
		}
		return views;
	}

	public ListView GetView() {
		return listView;
	}

	/**
	 * Reloads one image: the first slot showing that path is cleared and re-queued. With its
	 * bitmap gone, prepareSlot no longer skips it.
	 */
	public void ImageUpdate(String imagePath) {
		synchronized (this) {
			for (int i = 0; i < slots.length; ++i) {
				if ((slots[i].path != null) && (slots[i].path.equals(imagePath))) {
					clearSlotImage(slots[i]);
					prepareSlot(slots[i].position);
					break;
				}
			}
		}
	}

	public void RemoveItem(String filePath) {
		int index = indexOfFilePath(filePath);
		if (index != -1) {
			synchronized (days) {
				removeItemAt(index);
			}
		}
	}

	public void SetDefBitmap(int resId) {
		if (resId != 0) {
			InputStream ins = context.getResources().openRawResource(resId);
			BitmapDrawable bd = new BitmapDrawable(ins);
			defBitmap = bd.getBitmap();
		}
	}

	/**
	 * Creates new threads on every call, so calling it while threads still run adds to them.
	 */
	public void StartLoadThread() {
		loading = true;
		for (int i = 0; i < loaderThreads.length; ++i) {
			loaderThreads[i] = new ThumbnailLoader(handler);
			loaderThreads[i].startThread();
		}
	}

	/**
	 * Only drops the references; the threads end on their own once they see loading false.
	 */
	public void StopLoadThread() {
		loading = false;
		for (int i = 0; i < loaderThreads.length; ++i) {
			if (loaderThreads[i] != null) {
				loaderThreads[i] = null;
			}
		}
	}

	/**
	 * Frees every slot bitmap and redraws the list so all visible thumbnails are loaded again.
	 */
	public void Update() {
		synchronized (this) {
			for (int i = 0; i < slots.length; ++i) {
				clearSlotImage(slots[i]);
			}
			notifyDataSetChanged();
			lastShowPosition = -1;
		}
	}

	/**
	 * Walks the days as getCount does and returns the day whose row range holds pos, storing its
	 * row range and first item index; null if pos is past the last row.
	 */
	DayGroup dayAt(int pos) {
		synchronized(days) {
			int startRows = 0, itemIndex = 0;
			for (int i = 0; i < days.size(); ++i) {
				DayGroup day = days.get(i);
				// 本天绘制占用行数
				int endRows = startRows + (day.count + (nColumns - 1)) / nColumns;
				// Rows per day are the image count rounded up to whole rows: 9 images take (9+3)/4
				// = 3 rows.
				if (endRows > pos) {
					// 保存绘制位置
					day.startPosition = startRows;
					day.endPosition = endRows;
					day.startOffset = itemIndex;
					return day;
				}

				startRows = endRows;
				itemIndex += day.count;
			}
			return null;
		}
	}

	/**
	 * Called by loader threads. Rebuilds the load window when the shown position changed, then
	 * moves one in-window request from pendingSlots to cachedSlots and returns it, or null if none
	 * is waiting.
	 */
	ImageSlot nextPendingSlot() {
		int nIndex = -1;

		synchronized (this) {
			// The window is only rebuilt when getView reports a new position; Update sets
			// lastShowPosition to -1 to force this. items is read under the days lock, which its
			// writers hold.
			synchronized (days) {
				if (showPosition != lastShowPosition) {
					lastShowPosition = showPosition;
					// Centers the window on the shown item; with 84 slots and position 100 this
					// gives 58 up to 138.
					firstIndex = showPosition - slotCount/2;
					if (firstIndex < 0) {
						firstIndex = 0;
					}
					// 注意lastIndex只是一个边界值，真正能显示的index==lastIndex
					lastIndex = firstIndex + slotCount - (1 * nColumns);
					// The span is slotCount minus one row, so no two positions in the window share
					// a ring entry.
					if (lastIndex > items.size()) {
						lastIndex = items.size();
					}

					// 调整要显示的区域
					for (int i = firstIndex; i < lastIndex; ++i) {
						// 准备显示的VIEW
						prepareSlot(i);
					}
				}
			}

			while (true) {
				Iterator<Integer> it = pendingSlots.keySet().iterator();
				if (!it.hasNext()) {
					break;
				}

				nIndex = it.next();
				// Requests out of range are removed one at a time until an in-range key is found
				// or the map is empty.
				if ((nIndex >= firstIndex) && (nIndex <= lastIndex)) {
					break;
				}

				// nIndex不在范围，直接清除掉
				pendingSlots.remove(nIndex);
			}

			// After the loop the map holds only in-range keys, and nIndex is the first of them.
			int nPendings = pendingSlots.keySet().iterator().hasNext() ? 1 : 0;
			if (nPendings > 0){
				// pendingSlots: 正在等待显示的数据
				ImageSlot slot = pendingSlots.get(nIndex);

				// 冲绘时直接用
				pendingSlots.remove(nIndex);
				cachedSlots.put(nIndex, slot);
				return slot;
			}
		}
		return null;
	}

	/**
	 * Does nothing unless the request's position is still in cachedSlots, which keeps a bitmap
	 * already freed by prepareSlot from being recycled twice.
	 */
	void recycleSlot(ImageSlot slot) {
		synchronized (this) {
			if (!cachedSlots.containsKey(slot.position)) {
				return;
			}

			if (slot.bitmap != null) {
				if (!slot.bitmap.equals(defBitmap)) {
					slot.bitmap.recycle();
				}
				slot.bitmap = null;
			}
			cachedSlots.remove(slot.position);
		}
	}

	/**
	 * Assigns a ring entry to the item at nPosition and makes sure one load request exists for it;
	 * out-of-window positions are ignored.
	 */
	void prepareSlot(int nPosition) {
		if ((nPosition < firstIndex) || (nPosition >= lastIndex)) {
			return;
		}

		// Ring entry for the item; with 84 slots, positions 5 and 89 share entry 5.
		int nIndex = nPosition % slotCount;
		ImageSlot slot = slots[nIndex];
		// Nothing to do if the entry already shows this item with a bitmap loaded.
		if ((slot.position == nPosition) && (slot.bitmap != null)){
			return;
		}

		slot.position = nPosition;
		slot.index = nIndex;
		slot.data = items.get(nPosition);
		slot.path = items.get(slot.position).mFilePath;
		clearSlotImage(slot);
		// A queued request is retargeted rather than duplicated.
		if (pendingSlots.containsKey(nPosition)) {
			ImageSlot pendingSlot = pendingSlots.get(nPosition);
			pendingSlot.index = nIndex;
			pendingSlot.position = nPosition;
			pendingSlot.data = slot.data;
			pendingSlot.path = slot.path;
			return;
		}

		if (cachedSlots.containsKey(nPosition)) {
			ImageSlot cachedSlot = cachedSlots.get(nPosition);
			// A load already running for the same item is left to finish; one for a different item
			// is freed and replaced.
			if (cachedSlot.data == slot.data) {
				return;
			}
			if (cachedSlot.bitmap != null) {
				if (!cachedSlot.bitmap.equals(defBitmap)) {
					cachedSlot.bitmap.recycle();
				}
				cachedSlot.bitmap = null;
			}
			cachedSlots.remove(nPosition);
		}

		// A fresh record is queued so the ring entry itself is never handed to a loader thread.
		ImageSlot newSlot = new ImageSlot();
		newSlot.index = nIndex;
		newSlot.position = nPosition;
		newSlot.data = slot.data;
		newSlot.bitmap = null;
		pendingSlots.put(nPosition, newSlot);
	}

	/**
	 * May be called from loader threads through nextPendingSlot; the field is cleared at once, and
	 * the view change and recycle are deferred to the handler.
	 */
	void clearSlotImage(final ImageSlot obj) { // bitmap!=null remove bitmap
		final ImageView imgView = imageAdapter.GetImageView(obj.view);
		final Bitmap bitmap = obj.bitmap;
		if (bitmap != null) {
			obj.bitmap = null;
			// Loader threads get here through nextPendingSlot, so the view is changed and the
			// bitmap recycled on the handler's thread; a thumbnail delivered in between stays.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (obj.bitmap == null) {
						imgView.setImageBitmap(null);
					}
					// The shared default bitmap must stay valid for other slots.
					if (!bitmap.equals(defBitmap)) {
						bitmap.recycle();
					}
				}
			});
		}
	}

	@Override
	public int getCount() {
		synchronized(days) {
			int nRows = 0, nItems = 0;
			for (int i = 0; i < days.size(); ++i) {
				DayGroup day = days.get(i);

				// Besides counting rows, refreshes each day's row range and first item index for
				// getView.
				int r = (day.count + (nColumns - 1)) / nColumns;
				// 本天绘制占用行数
				day.startPosition = nRows;
				nRows += r;
				day.endPosition = nRows;

				// 保存绘制项索引
				day.startOffset = nItems;
				nItems += day.count;
			}
			return nRows;
		}
	}

	/**
	 * Returns the index of the first item on that day; with items newest first this is the day's
	 * latest image, or -1 if none.
	 */
	public int getDaysPosition(int[] dateTime){
		int nDays = (480*dateTime[0]+40*dateTime[1]+dateTime[2]);
		for(int i=0;i<items.size();i++){
			XImagesItemData d = items.get(i);
			if(d.mDays == nDays){
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object getItem(int position) {
		// Looks up by item index; out of range gives null.
		if (position >= 0 && position < items.size()){
			return items.get(position).mUserObj;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("TEST_CC:" + position);

		DayViewHolder holder = null;

		// New rows are inflated once and remembered in dayHolders; recycled rows reuse their
		// holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.funsdk_item_images, null);
			holder = new DayViewHolder();

			dayHolders.add(holder);

			convertView.setTag(holder);
		}
		else{
			holder = (DayViewHolder) convertView.getTag();
		}

		DayGroup day = dayAt(position);
		holder.bind(position, convertView.findViewById(R.id.tvTitle),
				convertView.findViewById(R.id.img_line),
				convertView.findViewById(R.id.gvImages));

		// perform ui operation
		{
			// A day spanning several rows shows its label and line only on its first row.
			if(day.startPosition != position) //不是这一天的第一个Position就隐藏掉
			{
				holder.titleView.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.GONE);
			}
			else
			{
				holder.titleView.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.VISIBLE);

				holder.titleView.setText(day.label);
			}

			// Adds 6 dp of bottom padding on a day's last row to separate it from the next day.
			if((day.endPosition - 1) == position)	//弄点分隔线
			{
				convertView.setPadding(0, 0, 0, XUtils.dp2px(context, 6));
			}
			else
			{
				convertView.setPadding(0, 0, 0, 0);
			}
		}

		{
			// First item for this row: a day starting at item 20 and row 5, drawn at row 7, starts
			// at 20 + 2*4 = 28.
			int firstIdx = day.startOffset + (position - day.startPosition) * nColumns;
			// 每项图片的基本信息
			int nRealCols = (position == (day.endPosition - 1)) && (day.count % nColumns > 0) ?
					day.count % nColumns : nColumns;

			holder.gridAdapter.Update(firstIdx, nRealCols);
		}

		return convertView;	// view 会被重复利用
	}

	// 依据position取得显示的view
	public View getView(int position, int offset, View targetView, ViewGroup group) {
		int index = position + offset;
		System.out.println("TEST_AA:" + position + "/" + offset + "/" + index);
		// Returns the ring view for item index position+offset and records that index, which
		// steers the next load window.
		View view = slots[index % slotCount].view;

		// 上次显示的view的记录值
		showPosition = index;
		imageAdapter.OnShow(view, items.get(index).mUserObj);

		return view;
	}

	/**
	 * Worker that polls nextPendingSlot, decodes thumbnails off the UI thread and sends each
	 * result, or the default bitmap, to the handler.
	 */
	class ThumbnailLoader extends Thread {
		Handler handler;

		public ThumbnailLoader(Handler handler) {
			this.handler = handler;
		}

		public void startThread() {
			start();
		}

		@SuppressWarnings("static-access")
		@Override
		public void run() {
			while (loading) {
				ImageSlot slot = nextPendingSlot();
				// Nothing queued: sleeps 4 ms before polling again.
				if (slot == null) {
					try {
						sleep(4);
					} catch (InterruptedException e) {
					}
					continue;
				}
				// The item the slot was prepared for, which the handler checks the result against;
				// items itself may have shifted since.
				String filePath = ((XImagesItemData) slot.data).mFilePath;

				// Only absolute paths to regular files are decoded; other paths go straight to the
				// default bitmap.
				if (filePath.startsWith("/")) {
					File file = new File(filePath);
					if (file.isFile()) {
						slot.bitmap = getThumbnail(androidPath, filePath, thumbSize, thumbSize);
					}
				}

				if (slot.bitmap == null) {
					slot.bitmap = defBitmap;
				}

				// Counts results in flight; the handler decrements it as each message arrives.
				++pendingLoads;
				Message msg = new Message();
				msg.what = 1;
				msg.obj = slot;
				handler.sendMessage(msg);
			}
		}
	}

}
