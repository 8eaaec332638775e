/*
 * Shows a selectable grid of the device's pictures and keeps track of the selection. onCreate
 * builds the PhotoGridAdapter from the arguments, with the selection seeded from originalPhotos,
 * and fills it from a MediaStore query before any view exists. onCreateView only wraps that
 * adapter in a RecyclerView grid. The shared state is the adapter's paths and selectedPhotos. Grid
 * positions are shifted by one when the camera cell is shown. Every selection change goes through
 * toggle() and its listener, and camera results are inserted at the front of paths.
 */
package com.mivoria.z1.mine.feedback.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivoria.z1.mine.feedback.PhotoPickerActivity;
import com.mivoria.z1.mine.feedback.entity.Photo;
import com.mivoria.z1.mine.feedback.event.OnItemCheckListener;
import com.mivoria.z1.mine.feedback.widget.SquareItemLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the pictures on the device, newest first, with a check mark per cell. With the camera
 * option the first cell takes a new picture, which is added and selected. A tap on a picture opens
 * the full-screen preview when previews are on, otherwise it selects the picture.
 */
public class PhotoPickerFragment extends Fragment {
    /**
     * These argument keys are written by newInstance. When a key is absent, the readers fall back
     * to camera on, gif off, preview on and 3 columns.
     */
    private static final String EXTRA_CAMERA = "camera";
    private static final String EXTRA_GIF = "gif";
    private static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    private static final String EXTRA_COLUMN = "column";
    private static final String EXTRA_COUNT = "count";
    private static final String EXTRA_ORIGIN = "origin";
    /**
     * Because the camera is started from this fragment, the result comes back to this fragment's
     * onActivityResult with this code.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    private PhotoGridAdapter photoGridAdapter;
    private boolean previewEnable;

    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnable,
                                                  int column, int maxCount, ArrayList<String> originalPhotos) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_CAMERA, showCamera);
        args.putBoolean(EXTRA_GIF, showGif);
        args.putBoolean(EXTRA_PREVIEW_ENABLED, previewEnable);
        args.putInt(EXTRA_COLUMN, column);
        args.putInt(EXTRA_COUNT, maxCount);
        args.putStringArrayList(EXTRA_ORIGIN, originalPhotos);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        previewEnable = args.getBoolean(EXTRA_PREVIEW_ENABLED, true);
        // The adapter must exist before loadPhotos, which writes into its paths list. A null
        // originalPhotos gives an empty selection.
        photoGridAdapter = new PhotoGridAdapter(args.getBoolean(EXTRA_CAMERA, true), args.getStringArrayList(EXTRA_ORIGIN));
        loadPhotos(args.getBoolean(EXTRA_GIF, false));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), getArguments().getInt(EXTRA_COLUMN, 3)));
        recyclerView.setAdapter(photoGridAdapter);
        return recyclerView;
    }

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    private void loadPhotos(boolean showGif) {
        // The number of "=?" placeholders must match selectionArgs: two for jpeg and png, and a
        // third only when gif is allowed.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?"
                + (showGif ? " or " + MediaStore.Images.Media.MIME_TYPE + "=?" : "");
        String[] selectionArgs = showGif ? new String[]{"image/jpeg", "image/png", "image/gif"}
                : new String[]{"image/jpeg", "image/png"};
        List<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, so it is read as column 0. Sorting by DATE_ADDED
            // descending puts the newest pictures first.
            cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            // Without the storage permission the grid stays empty.
            e.printStackTrace();
        }
        // A null cursor, from a refused permission or a failed query, leaves the grid with only
        // the camera cell, if that cell is shown.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        photoGridAdapter.paths.addAll(paths);
        photoGridAdapter.notifyDataSetChanged();
    }

    /**
     * The camera returns a small picture in the result; it is saved under the app's pictures
     * folder and selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled capture and a result without extras are all ignored.
        if (requestCode != REQUEST_TAKE_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        if (bitmap == null) {
            return;
        }
        File file = new File(getContext().getExternalFilesDir(null), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picture is written as JPEG at quality 90, and try-with-resources closes the
            // stream. If the write fails, nothing is added to the grid.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The new path becomes picture index 0, which is grid position offset(). toggle takes the
        // picture index, not the grid position. If the listener refuses, the picture stays in the
        // grid unselected.
        photoGridAdapter.paths.add(0, file.getAbsolutePath());
        photoGridAdapter.notifyDataSetChanged();
        photoGridAdapter.toggle(0);
    }

    public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_PHOTO = 1;
        /**
         * Each picture's index here equals its grid position minus offset(). selectedPhotos is
         * kept by path in the order picked, and it can hold originalPhotos paths that are not in
         * this grid.
         */
        private final List<String> paths = new ArrayList<>();
        private final ArrayList<String> selectedPhotos = new ArrayList<>();
        private final boolean showCamera;
        /**
         * While this is null, every selection change is accepted.
         */
        private OnItemCheckListener onItemCheckListener;

        PhotoGridAdapter(boolean showCamera, List<String> originalPhotos) {
            this.showCamera = showCamera;
            if (originalPhotos != null) {
                selectedPhotos.addAll(originalPhotos);
            }
        }

        public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
            this.onItemCheckListener = onItemCheckListener;
        }

        /**
         * The selected paths, as the live list kept by the grid.
         */
        public List<String> getSelectedPhotos() {
            return selectedPhotos;
        }

        private int offset() {
            return showCamera ? 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
        }

        @Override
        public int getItemCount() {
            // For example, 10 pictures with the camera cell shown give 11 grid items.
            return paths.size() + offset();
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SquareItemLayout cell = new SquareItemLayout(parent.getContext());
            // This is 2 dp converted to pixels and truncated. At density 3 the margin is 6 px, so
            // the check box below is 72 px (24 dp).
            int margin = (int) (2 * parent.getResources().getDisplayMetrics().density);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            cell.setLayoutParams(params);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView check = new TextView(parent.getContext());
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            int size = margin * 12;
            RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(size, size);
            // Without a vertical rule, RelativeLayout keeps the check at the top, so it sits in
            // the top-right corner.
            checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cell.addView(check, checkParams);
            // Holders are reused only within one view type, so a camera cell with its hidden check
            // is never bound to a picture.
            if (viewType == TYPE_CAMERA) {
                cell.setBackgroundColor(Color.DKGRAY);
                image.setImageResource(android.R.drawable.ic_menu_camera);
                image.setScaleType(ImageView.ScaleType.CENTER);
                check.setVisibility(View.GONE);
            }
            return new PhotoViewHolder(cell, image, check);
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_CAMERA) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // If no app can handle the capture intent, the tap does nothing.
                        if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                        }
                    }
                });
                return;
            }
            // Picture index equals grid position minus the camera offset: with the camera shown,
            // position 3 reads paths.get(2).
            String path = paths.get(position - offset());
            Glide.with(PhotoPickerFragment.this).load(new File(path)).centerCrop().into(holder.image);
            // The state is looked up by path, so a recycled cell shows the right check for the
            // picture it now holds.
            boolean selected = selectedPhotos.contains(path);
            holder.check.setText(selected ? "\u2713" : "");
            // The check box is blue with a check mark when selected, and translucent black and
            // empty otherwise.
            holder.check.setBackgroundColor(selected ? 0xFF4A90E2 : 0x66000000);
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so it stays right after the camera
                    // picture is inserted. NO_POSITION (-1) gives a negative index, which toggle
                    // rejects.
                    toggle(holder.getAdapterPosition() - offset());
                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition() - offset();
                    // The preview opens only inside PhotoPickerActivity with previews on.
                    // Otherwise a tap on the image toggles the selection, as the check box does.
                    if (previewEnable && getActivity() instanceof PhotoPickerActivity) {
                        ((PhotoPickerActivity) getActivity()).addImagePagerFragment(ImagePagerFragment.newInstance(paths, index));
                    } else {
                        toggle(index);
                    }
                }
            });
        }

        /**
         * Selects or unselects the picture at index of the picture list, if the listener agrees.
         */
        void toggle(int index) {
            // A bad index, such as one from a stale click, is dropped without any change.
            if (index < 0 || index >= paths.size()) {
                return;
            }
            String path = paths.get(index);
            boolean selected = selectedPhotos.contains(path);
            Photo photo = new Photo();
            photo.setPath(path);
            // The count is the selection size after the change. For example, with 2 selected,
            // picking a third passes 3, and unpicking one passes 1.
            int count = selected ? selectedPhotos.size() - 1 : selectedPhotos.size() + 1;
            if (onItemCheckListener != null && !onItemCheckListener.onItemCheck(index, photo, count)) {
                return;
            }
            if (selected) {
                selectedPhotos.remove(path);
            } else {
                selectedPhotos.add(path);
            }
            // Every cell is rebound, so the check of the changed picture is redrawn wherever it
            // shows.
            notifyDataSetChanged();
        }

        /**
         * Keeps the image and check views built in onCreateViewHolder, so binding needs no
         * lookups.
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView check;

            PhotoViewHolder(View itemView, ImageView image, TextView check) {
                super(itemView);
                this.image = image;
                this.check = check;
            }
        }
    }
}
