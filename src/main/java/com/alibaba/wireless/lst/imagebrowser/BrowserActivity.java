/*
 * Lets the user pick up to a set number of device images from a grid, or take one photo, and
 * returns the chosen file paths to the caller. onCreate reads the limit, wires the back, done and
 * preview buttons and builds the grid adapter, then asks for storage permission. Once that is
 * granted, setupSource starts an ImageScanner that pushes images into the adapter. The selection
 * is kept in two places: the adapter's set drives the check marks, while mArrSelectedIndex here is
 * updated through the select listener and supplies indexes for preview and done. The done path and
 * a camera capture both end in finishWithData.
 */
package com.alibaba.wireless.lst.imagebrowser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.imagebrowser.imagesource.AllImageSource;
import com.alibaba.wireless.util.permission.MMCPermissionUtil;
import com.alibaba.wireless.util.permission.PermissionCallback;
import com.alibaba.wireless.util.permission.PermissionType;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.request.SchemeInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 图库的入口
 */
public class BrowserActivity extends Activity {

    /**
     * Key of the string-list extra holding the chosen paths in the result Intent; CropActivity
     * writes the same literal key, so callers can read either activity's result the same way.
     */
    private static final String IMAGE_LIST = "image_list";
    private static final int PERMISSION_GRANTED_REQUEST_CODE = 1;
    /**
     * 选择最大数目
     */
    public static final String SELECTED_MAX_COUNT = "selected_max_count";
    // 每个multi_media_item的宽度
    private static final int GRID_ITEM_WIDTH = 120;
    private static final int CAMERA_PERMISSION_GRANTED_REQUEST_CODE = 2;
    /**
     * Camera capture request code; preview uses request code 0, and onActivityResult tells the two
     * apart by these values.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 20001;
    // 最大可选中数量
    private int mSelectedMaxCount;
    // 选中下标集合
    private ArrayList<Integer> mArrSelectedIndex = new ArrayList<>();

    /**
     * Stays null until storage permission is granted and setupSource runs, so onDestroy checks it
     * before release.
     */
    private IImageSource mImageSource;
    private ImageScanner mImageScanner;

    private ImageAdapter mImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 1 when the extra is absent, which gives single selection.
            mSelectedMaxCount = intent.getIntExtra(SELECTED_MAX_COUNT, 1);
        }
        // A missing or non-positive limit falls back to the saved bundle, again defaulting to 1.
        if (mSelectedMaxCount <= 0 && savedInstanceState != null) {
            mSelectedMaxCount = savedInstanceState.getInt(SELECTED_MAX_COUNT, 1);
        }
        // Restores the capture target so a camera result that arrives after the activity is
        // recreated can still be finished with that file.
        if (savedInstanceState != null) {
            String tempPhotoPath = savedInstanceState.getString("temp_photo_path");
            if (tempPhotoPath != null) {
                mTempPhotoFile = new File(tempPhotoPath);
            }
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final TextView tvDone = findViewById(R.id.tv_done);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected it finishes without setResult, so the caller gets the
                // default RESULT_CANCELED.
                if (mArrSelectedIndex == null || mArrSelectedIndex.size() <= 0) {
                    finish();
                    return;
                }

                // Paths follow selection order; an index whose getImage returns null leaves a null
                // entry in the array.
                String[] arr = new String[mArrSelectedIndex.size()];
                final int size = mArrSelectedIndex.size();
                for (int i = 0; i < size; i++) {
                    Image image = mImageSource.getImage(mArrSelectedIndex.get(i));
                    if (image != null) {
                        arr[i] = image.path;
                    }
                }

                finishWithData(arr);
            }
        });

        findViewById(R.id.tv_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mArrSelectedIndex == null || mArrSelectedIndex.isEmpty()) {
                    return;
                }

                // Confirm mode starts the preview at the first selected item, while a grid tap
                // passes the tapped image index with confirm off.
                startPreview(0, mSelectedMaxCount, mArrSelectedIndex, true);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(mImageAdapter = new ImageAdapter(this));

        mImageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                startPreview(position, mSelectedMaxCount, mArrSelectedIndex, false);
            }
        });
        mImageAdapter.setOnItemSelectedListener(new ImageAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelectChanged(int position, boolean selected, int selectedCount) {
                String selectStr = getResources().getString(R.string.image_browser_select);
                // Shows the running count against the limit, for example the select label followed
                // by "2/9".
                tvDone.setText(selectStr + selectedCount + "/" + mSelectedMaxCount);

                if (selected) {
                    mArrSelectedIndex.add(position);
                } else {
                    // The cast makes remove match by value; with a plain int it would remove by
                    // list index instead.
                    if (mArrSelectedIndex.contains(position)) {
                        mArrSelectedIndex.remove((Integer) position);
                    }
                }
            }

            @Override
            public void onCameraSelected() {
                JSONObject permissionJson = new JSONObject();
                permissionJson.put("descContent", "为了扫一扫、识物服务、拍照需要开启您的相机权限");
                permissionJson.put("explainTitle", "请打开相机权限");
                permissionJson.put("explainContent", "您已拒绝授予应用相机权限，可能会造成扫一扫、识物服务、拍照等功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n设置->隐私设置->系统权限管理");
                // Asks for the camera permission with explanation texts for the prompt and the
                // denial dialog; a grant opens the camera, and a denial does nothing.
                MMCPermissionUtil.requestPermission(BrowserActivity.this, new String[]{Manifest.permission.CAMERA}, PermissionType.CAMERA.getAuthType(), permissionJson, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startCameraActivity();
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        });

        // The check-mark handler compares the selected count against this value, so it must be set
        // before any taps.
        mImageAdapter.setMaxSelectedCount(mSelectedMaxCount);

        // Fits as many 120dp cells as the screen width allows, with at least 3. Example: 1440 px
        // at density 2 gives 1440/240 = 6 columns, and 1080 px at density 3 gives 1080/360 = 3.
        int spanCount = Math.max(3, getResources().getDisplayMetrics().widthPixels / Math.round(GRID_ITEM_WIDTH
                * getResources().getDisplayMetrics().density));
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));

        JSONObject object = new JSONObject();
        try {
            // pluginParams is optional JSON. parseSafe yields null when it is malformed, which is
            // why permissionObj checks for null below.
            if (intent != null && intent.hasExtra("pluginParams")) {
                String json = intent.getStringExtra("pluginParams");
                if (!TextUtils.isEmpty(json)) {
                    object = parseSafe(json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject permissionObj = object == null ? null : object.getJSONObject("permissionInfo");
        // The grid is filled only on grant; a denial leaves just the camera cell.
        MMCPermissionUtil.requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionType.PHOTO.getAuthType(), permissionObj, new PermissionCallback() {
            @Override
            public void onGranted() {
                setupSource();
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * Returns null instead of throwing when fastjson rejects the text.
     */
    public static JSONObject parseSafe(String json) {
        try {
            return JSONObject.parseObject(json);
        } catch (JSONException e) {
        }
        return null;
    }

    private void startCameraActivity() {
        // Requires mounted external storage before capture, even though the target file lives in
        // the app cache directory.
        if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            Toast.makeText(BrowserActivity.this, R.string.image_browser_no_sdcard, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in a field so onActivityResult and onSaveInstanceState can reach the file after the
        // camera returns.
        mTempPhotoFile = getTempImage();
        if (mTempPhotoFile == null) {
            Toast.makeText(BrowserActivity.this, R.string.image_browser_sdcard_exception, Toast.LENGTH_SHORT).show();
            return;
        }
        // FileProvider grants the camera app write access; the authority is the package name plus
        // a fixed suffix and must match a provider declared with that authority.
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".imagebrowser.camera.fileprovider", mTempPhotoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private File mTempPhotoFile;
    /**
     * Names the file after the current time in milliseconds. An existing file of that name is
     * deleted first, and null is returned if the delete fails. If createNewFile throws, the error
     * is printed and the file is still returned.
     */
    public File getTempImage() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File tempImgFile = getCacheFile(String.valueOf(System.currentTimeMillis()),
                    getApplication());
            try {
                if (tempImgFile.exists() && (!tempImgFile.delete())) {
                    return null;
                }
                tempImgFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return tempImgFile;
        }
        return null;
    }


    public File getCacheFile(String fileName, Context context) {
        // Puts files in a "lstimagebrowser" folder under the app cache directory and creates the
        // folder on first use.
        File dir = new File(context.getCacheDir().getAbsolutePath() + File.separator + "lstimagebrowser");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    private void setupSource() {
        mImageScanner = new ImageScanner();
        AllImageSource source = new AllImageSource(this);
        mImageSource = source;
        // The scanner delivers images in batches, and each batch is appended to the adapter in the
        // order received.
        mImageScanner.start(source, new ImageScanner.OnGetImageListener() {
            @Override
            public void onGetImage(Image... images) {
                for (Image image : images) {
                    mImageAdapter.addImage(image);
                }
            }

            @Override
            public void onNoImages() {
            }
        });
    }

    /**
     * Request code 0 marks the preview, whose returned "selected_list" replaces the current
     * selection in onActivityResult.
     */
    private void startPreview(int index, int selectedCount, ArrayList<Integer> arrSelectedIndex, boolean isConfirm) {
        Intent intent = new Intent(BrowserActivity.this, PreviewActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("selected_max_count", selectedCount);
        intent.putExtra("selected_confirm", isConfirm);
        if (arrSelectedIndex != null) {
            intent.putExtra("selected_index", arrSelectedIndex);
        }
        startActivityForResult(intent, 0);
    }

    private void finishWithData(String... arr) {

        // A null or empty array sets no result and only finishes.
        if (arr != null && arr.length > 0) {
            Intent data = new Intent();
            data.putStringArrayListExtra(IMAGE_LIST, new ArrayList<>(Arrays.asList(arr)));

            StringBuilder imageList = new StringBuilder();
            // Joins the paths with commas, for example {"a.jpg","b.jpg"} becomes "a.jpg,b.jpg".
            for (int i = 0; i < arr.length; ++i) {
                imageList.append(arr[i]);
                if (i != arr.length - 1) {
                    imageList.append(",");
                }
            }

            if (imageList.length() > 0) {
                data.putExtra(Intent.EXTRA_TEXT, imageList.toString());
            }

            setResult(RESULT_OK, data);
        }

        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denying request code 1 closes the picker, and granting it fills the grid; for request
        // code 2, only a grant opens the camera.
        if (requestCode == PERMISSION_GRANTED_REQUEST_CODE) {
            if (grantResults.length == 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else {
                setupSource();
            }
        } else if (requestCode == CAMERA_PERMISSION_GRANTED_REQUEST_CODE) {
            if (grantResults.length != 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraActivity();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the current selection and the temp file are
        // left as they are.
        if (RESULT_OK == resultCode) {
            if (requestCode == 0) {
                if (data != null) {
                    ArrayList<Integer> listSelected = data.getIntegerArrayListExtra("selected_list");
                    if (listSelected != null) {
                        // The returned list object replaces the current one, and later select
                        // callbacks add to and remove from it.
                        mArrSelectedIndex = listSelected;
                        mImageAdapter.resetSelectedPosition(listSelected);

                        TextView tvDone = findViewById(R.id.tv_done);
                        String selectStr = getResources().getString(R.string.image_browser_select);
                        tvDone.setText(selectStr + listSelected.size() + "/" + mSelectedMaxCount);
                    }
                }
            } else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                if (mTempPhotoFile != null && mTempPhotoFile != null) {
                    // A successful capture ends the picker at once with the single photo path,
                    // ignoring any grid selection.
                    finishWithData(mTempPhotoFile.getAbsolutePath());
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending capture path so onCreate can restore it after recreation.
        if (mTempPhotoFile != null) {
            outState.putString("temp_photo_path", mTempPhotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops scanning before releasing the source that the scanner reads from.
        if (mImageScanner != null) {
            mImageScanner.stop();
        }
        if (mImageSource != null) {
            mImageSource.release();
        }
    }

    /**
     * Adapter position 0 is the camera cell, and positions 1 to n show mImages entries 0 to n-1.
     * Tags, the selected set and every callback use the image index, not the adapter position.
     */
    public static class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
        private Context mContext;
        private LayoutInflater mLayoutInflater;

        // 图片类型
        private final int ITEM_TYPE_CAMERA = 0;
        private final int ITEM_TYPE_IMAGE = 1;

        private ArrayList<Image> mImages = new ArrayList<>();
        private int mSelectedMaxCount;
        /**
         * Image indexes currently checked; its size is compared against mSelectedMaxCount.
         */
        private HashSet<Integer> mSelectedSet = new HashSet<>();

        /**
         * 更新已经选中的下标列
         */
        public void resetSelectedPosition(ArrayList<Integer> listSelected) {
            // Rebuilds the set from the preview's list, and notifyDataSetChanged rebinds every
            // cell so the check marks match.
            mSelectedSet.clear();
            for (int i : listSelected) {
                mSelectedSet.add(i);
            }
            notifyDataSetChanged();
        }

        /**
         * 点击事件
         */
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        /**
         * 选中事件
         */
        public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
            mOnItemSelectedListener = onItemSelectedListener;
        }

        /**
         * 最多图片选择
         */
        public void setMaxSelectedCount(int maxSelectedCount) {
            mSelectedMaxCount = maxSelectedCount;
        }

        private OnItemClickListener mOnItemClickListener;
        private OnItemSelectedListener mOnItemSelectedListener;

        public ImageAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        public interface OnItemSelectedListener {
            void onItemSelectChanged(int position, boolean isSelected, int selectedCount);
            void onCameraSelected();
        }

        /**
         * The first image changes positions 0 and 1, covering the camera cell and the new cell;
         * after that, image n-1 is inserted at adapter position n = mImages.size().
         */
        public void addImage(Image image) {
            mImages.add(image);
            if (mImages.size() == 1) {
                notifyItemRangeChanged(0, mImages.size() + 1);
            } else {
                notifyItemInserted(mImages.size());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;

            switch (viewType) {
                // getItemViewType returns only ITEM_TYPE_CAMERA and ITEM_TYPE_IMAGE, so the default
                // branch is not reached.
                case ITEM_TYPE_CAMERA:
                    // The camera cell calls onCameraSelected without a null check, so the select
                    // listener must be set before it is tapped.
                    itemView = mLayoutInflater.inflate(R.layout.layout_image_browser_image_item_camera, null);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemSelectedListener.onCameraSelected();
                        }
                    });
                    break;

                case ITEM_TYPE_IMAGE:
                    itemView = mLayoutInflater.inflate(R.layout.layout_image_browser_image_item, null);
                    ImageView check = itemView.findViewById(R.id.iv_check);
                    check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The check view's selected state is the check mark. Checking a new
                            // item at the limit shows a toast and stops, for example a fourth pick
                            // when the limit is 3.
                            boolean select = v.isSelected();
                            if (!select) {
                                if (mSelectedSet.size() >= mSelectedMaxCount) {
                                    Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.image_browser_selected_over_count), mSelectedMaxCount),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            Object obj = v.getTag();
                            if (obj != null && obj instanceof Integer) {
                                int position = (Integer) obj;
                                if (!select) {
                                    mSelectedSet.add(position);
                                } else {
                                    if (mSelectedSet.contains(position)) {
                                        mSelectedSet.remove(position);
                                    }
                                }

                                if (mOnItemSelectedListener != null) {
                                    mOnItemSelectedListener.onItemSelectChanged(position, !select, mSelectedSet.size());
                                }
                            }

                            // The mark is toggled even when the tag is missing, in which case the
                            // set and the listener are not updated.
                            v.setSelected(!select);
                        }
                    });
                    // Tapping the image itself, not its check, reports the image index for
                    // preview.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object obj = v.getTag();
                            if (obj != null && obj instanceof Integer) {
                                int position = (Integer) obj;
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onItemClick(position);
                                }
                            }
                        }
                    });
                    break;

                default:
                    itemView = new View(mContext);
                    break;
            }

            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Value 1 is ITEM_TYPE_IMAGE; the camera cell needs no binding.
            if (getItemViewType(position) == 1) {
                // Converts the adapter position to an image index, for example position 5 becomes
                // mImages index 4.
                position = position > 0 ? position - 1 : position;
                holder.bind(mImages.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            // Adds one for the camera cell, so an empty grid still shows it.
            return (mImages == null ? 0 : mImages.size()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? ITEM_TYPE_CAMERA : ITEM_TYPE_IMAGE;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mImageView;
            private ImageView mIvCheck;

            public ViewHolder(View itemView) {
                super(itemView);

                mImageView = itemView.findViewById(R.id.iv_image);
                mIvCheck = itemView.findViewById(R.id.iv_check);
            }

            public void bind(Image image, int position) {
                // Tags all three views with the image index so the click handlers created in
                // onCreateViewHolder know which image was tapped.
                itemView.setTag(position);
                mImageView.setTag(position);
                mIvCheck.setTag(position);

                // Recycled views carry an old check state, so it is reset from the set on every
                // bind.
                mIvCheck.setSelected(mSelectedSet.contains(position));

                // Loads the local file through Phenix, rotated by the image's degree, and shows an
                // error drawable if loading fails.
                Phenix.instance().load(SchemeInfo.wrapFile(image.path))
                        .bitmapProcessors(RotateBitmapProcessor.getProcessor(image.degree))
                        .error(R.drawable.image_browser_wave_default_error)
                        .into(mImageView, 3);
            }
        }
    }
}
