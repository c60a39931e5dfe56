/*
 * Static helpers over the Android MediaStore. They turn image or video cursors into album,
 * directory and video item lists, count or list images and videos for each bucket name through
 * extra queries on the app context's ContentResolver, and format byte sizes and play lengths.
 * Methods that take a cursor close it before they return. An exception while iterating is
 * swallowed, and the items collected so far are returned.
 */
package com.lantazo.messenger.multimedia;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaUtils {

    /**
     * Returns null only for a null cursor. Each row with a non-empty bucket name becomes its own
     * PhotoAlbumItem, so rows are not merged by bucket here.
     */
    public static ArrayList<PhotoAlbumItem> loadImageBuckets(Cursor cursor) {
        ArrayList<PhotoAlbumItem> bucketList = new ArrayList<>();

        if (cursor == null)
            bucketList = null;
        else {

            try {
                if (cursor.moveToFirst()) {

                    // Column indices are looked up once before the loop and reused for every row.
                    int nameIndex = cursor.getColumnIndex(
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                    int dateTakenIndex = cursor.getColumnIndex(
                            MediaStore.Images.Media.DATE_TAKEN);

                    int pathIndex = cursor.getColumnIndex(
                            MediaStore.Images.Media.DATA);

                    int bucketIdIndex = cursor.getColumnIndex(
                            MediaStore.Images.Media.BUCKET_ID);

                    do {
                        String bucket = cursor.getString(nameIndex);
                        String date_taken = cursor.getString(dateTakenIndex);
                        String _data = cursor.getString(pathIndex);
                        // The bucket id is read as an int and widened to long.
                        long bucket_id = cursor.getInt(bucketIdIndex);

                        if (bucket != null && bucket.length() > 0) {
                            PhotoAlbumItem item = new PhotoAlbumItem();

                            item.setDateAdded(bucket_id);// bucket id
                            item.setFolderName(bucket);// bucket title
                            item.setFolderPath(date_taken);// date taken
                            item.setCoverPath(_data);// data (path)
                            // This runs one extra query for each qualifying row, so a cursor of N
                            // rows costs N more queries.
                            item.setImageCount(countImagesInBucket(bucket));
                            bucketList.add(item);
                            Logger.debug("PHOTO_GALLERY", " bucket=" + bucket +
                                    "  date_taken=" + date_taken + "  _data=" + _data + " bucket_id=" + bucket_id);

                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                // The caller's cursor is closed on every path out of this method, so it cannot be
                // reused afterwards.
                if (cursor != null) {
                    cursor.close();
                }
            }


        }
        return bucketList;
    }

    /**
     * Works like loadImageBuckets, but keeps only rows whose path ends in ".mp4". The test is
     * case-sensitive, so "clip.MP4" is skipped. A null path throws, which ends the loop and
     * returns the items gathered so far.
     */
    public static ArrayList<MediaDirectory> loadVideoBuckets(Cursor cursor) {
        ArrayList<MediaDirectory> videoBucketList = new ArrayList<>();
        if (cursor == null)
            videoBucketList = null;
        else {
            try {
                if (cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    int dateTakenIndex = cursor.getColumnIndex(
                            MediaStore.Video.Media.DATE_TAKEN);
                    int pathIndex = cursor.getColumnIndex(
                            MediaStore.Video.Media.DATA);
                    int bucketIdIndex = cursor.getColumnIndex(
                            MediaStore.Video.Media.BUCKET_ID);

                    do {
                        String bucket = cursor.getString(nameIndex);
                        String date_taken = cursor.getString(dateTakenIndex);
                        String _data = cursor.getString(pathIndex);
                        long bucket_id = cursor.getInt(bucketIdIndex);


                        if (_data.endsWith(".mp4") && bucket != null && bucket.length() > 0) {
                            MediaDirectory item = new MediaDirectory();
                            item.setDateTaken(bucket_id);
                            item.setBucketPath(bucket);
                            item.setBucketName(date_taken);
                            item.setThumbnailPath(_data);
                            // The count covers every video with this bucket display name, whatever
                            // its file extension.
                            item.setCount(countVideosInBucket(bucket));
                            videoBucketList.add(item);

                            Logger.debug("VIDEO_GALLERY", " bucket=" + bucket +
                                    "  date_taken=" + date_taken + "  _data=" + _data + " bucket_id=" + bucket_id);

                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return videoBucketList;
    }

    /**
     * Counts videos whose bucket display name matches, so same-named folders in different places
     * are counted together. Any exception, including a null cursor from the query, gives 0.
     */
    public static int countVideosInBucket(String bucket_name) {
        Cursor videoCursor = null;
        int count = 0;
        try {
            String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            videoCursor = App.getAppContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, new String[]{bucket_name}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (videoCursor.getCount() > 0)
                count = videoCursor.getCount();
            else
                count = 0;
        } catch (Exception e) {
            count = 0;
            e.printStackTrace();
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
        return count;
    }

    /**
     * The image version of countVideosInBucket: it returns 0 on any failure, and the cursor is
     * always closed.
     */
    private static int countImagesInBucket(String bucket_name) {
        Cursor imagesCursor = null;
        int count = 0;
        try {
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            imagesCursor = App.getAppContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, new String[]{bucket_name}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (imagesCursor.getCount() > 0)
                count = imagesCursor.getCount();
            else
                count = 0;
        } catch (Exception e) {
            count = 0;
            e.printStackTrace();
        } finally {
            if (imagesCursor != null) {
                imagesCursor.close();
            }
        }
        return count;
    }

    /**
     * Returns the paths of the images in the named bucket, newest DATE_TAKEN first. Each path is
     * read from column index 1 of the provider's full column set, because the projection is null.
     * On failure the result is whatever was gathered, possibly empty, and never null.
     */
    public static ArrayList<String> listImagePaths(String bucket_name) {
        Cursor imagesCursor = null;
        ArrayList<String> temp = new ArrayList<>();
        try {
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            imagesCursor = App.getAppContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, new String[]{bucket_name}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (imagesCursor.getCount() > 0) {
                if (imagesCursor != null && imagesCursor.moveToFirst()) {

                    do {
                        String data = imagesCursor.getString(1);
                        temp.add(data);

                    } while (imagesCursor.moveToNext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imagesCursor != null) {
                imagesCursor.close();
            }
        }
        return temp;
    }

    /**
     * Expects the caller's cursor to hold the path at column 0, the media type at column 1 and the
     * size in bytes at column 6. Only ".mp4" paths become VideoItems. setDuration receives the
     * file's last-modified time in milliseconds, and setTitle receives the formatted play length.
     */
    public static ArrayList<VideoItem> loadVideoItems(Cursor vidioc) {
        ArrayList<VideoItem> videoItems = new ArrayList<>();
        try {
            if (vidioc != null) {
                if (vidioc.moveToFirst()) {
                    do {

                        String videoPath = vidioc.getString(0);
                        if (videoPath.endsWith(".mp4")) {
                            long size = vidioc.getLong(6);
                            Logger.debug("VIDEO_GALLERY", ":size:" + size + ":at MB" + formatByteCountBinary(size));
                            long duration = getLastModified(videoPath);
                            VideoItem videoItem = new VideoItem();
                            // A new retriever is made for each video and released in the finally
                            // block even if reading its metadata throws.
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            videoItem.setMediaType(vidioc.getInt(1));
                            videoItem.setDuration(duration);
                            try {
                                videoItem.setTitle(getDurationLabel(videoPath, retriever));
                            } finally {
                                retriever.release();
                            }
                            videoItem.setOriginalSize(size);
                            videoItem.setSizeLabel(formatByteCountBinary(size));
                            videoItem.setFilePath(videoPath);

                            videoItems.add(videoItem);
                        }


                    } while (vidioc.moveToNext());
                }
            }
        } catch (Exception e) {
        } finally {
            if (vidioc != null) {
                vidioc.close();
            }
        }
        return videoItems;
    }

    /**
     * Converts bytes to MiB by dividing by 1,048,576 and flags anything above 5. For example,
     * 5,242,880 bytes gives exactly 5.0, which is not over the limit, while one byte more is.
     */
    public static boolean isOverSizeLimit(long fileSize) {
        double d1 = (double) fileSize;
        double d2 = 1.048576E06;
        double sizeInMB = d1 / d2;
        Logger.debug("VIDEO_GALLERY", "d1:" + d1 + ":d2:" + d2 + ":sizeMb:" + sizeInMB);
        if (sizeInMB > 5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Strips spaces from the file name, takes the text after the last dot, lowercases it with the
     * default locale and asks MimeTypeMap for a type; only a type containing "video/" counts. A
     * name with no dot is looked up whole, so "movie" gives no type and false.
     */
    public static boolean isVideoFile(String path) {
        File file = new File(path);
        String mimeType = null;
        String ext = file.getName().replace(" ", "");
        int pos = ext.lastIndexOf('.');

        if (pos != -1)
            ext = ext.substring(pos + 1);
        ext = ext.toLowerCase(Locale.getDefault());
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Logger.debug("VIDEO_GALLERY", "getMimeType:" + mimeType + ":ext:" + ext + ":" + file.getName() + ":path:" + path);

        if (mimeType != null && mimeType.contains("video/")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * File.lastModified gives 0 when the file does not exist or cannot be read.
     */
    private static long getLastModified(String file) {
        File videoFile = new File(file);
        return videoFile.lastModified();
    }

    private static String formatByteCountBinary(long bytes) {
        return formatByteCount(bytes, false);

    }

    /**
     * The exponent is the floor of log(bytes)/log(unit), and it picks the prefix letter. For
     * example, 1536 in binary mode gives exponent 1, prefix K and 1536/1024 = 1.5, so "1.5 KB".
     * Values below the unit, including negative ones, print as plain bytes. String.format uses the
     * default locale, so the decimal mark may be a comma.
     */
    public static String formatByteCount(final long bytes, final boolean si) {
        int unit;
        if (si) {
            unit = 1000;
        } else {
            unit = 1024;
        }
        if (bytes < unit) {
            return bytes + " B";
        } else {
            final int exponent = (int) (Math.log(bytes) / Math.log(unit));
            final String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exponent - 1) + "";
            return String.format("%.1f %sB", bytes / Math.pow(unit, exponent), pre);
        }
    }


    /**
     * Returns "?:??" when the source cannot be opened, and "00:00" when the duration metadata is
     * missing or empty. Milliseconds are cut down to whole seconds. Hours appear only when above
     * zero and are not padded, while minutes and seconds are padded to two digits. For example,
     * 3,725,000 ms gives 3725 s, which is 1 h, 2 min, 5 s, so "1:02:05". A non-numeric duration
     * throws NumberFormatException to the caller.
     */
    public static String getDurationLabel(String path, MediaMetadataRetriever retriever) {
        try {
            retriever.setDataSource(path);
        } catch (Exception ex) {
            Logger.debug("getDurationMark", ex.toString());
            return "?:??";
        }

        String duration = null;
        try {
            Logger.debug("file", path);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
            Logger.debug("getDurationMark", ex.toString());
        }

        if (duration == null) {
            duration = "0";
        } else if (duration.isEmpty()) {
            duration = "0";
        }
        int dur = Integer.parseInt(duration);
        dur = dur / 1000;
        int secsInHrs = dur % 3600;
        int hours = dur / 3600;
        int minutes = secsInHrs / 60;
        int secsInMins = secsInHrs % 60;
        int seconds = secsInMins % 60;
        StringBuilder durationStrbld = new StringBuilder();
        if (hours > 0) {
            durationStrbld.append(hours).append(":");
        }
        if (minutes < 10) {
            durationStrbld.append("0").append(minutes);
        } else {
            durationStrbld.append(minutes);
        }
        durationStrbld.append(":");
        if (seconds < 10) {
            durationStrbld.append("0").append(seconds);
        } else {
            durationStrbld.append(seconds);
        }

        return durationStrbld.toString();
    }


    /**
     * Returns only the seconds component, 0 to 59, of the play length; for example, 3,725,000 ms
     * gives 5. It returns 0 when the source cannot be opened. The retriever is not released here,
     * so the caller still owns it.
     */
    public static int getSecondsPart(String path, MediaMetadataRetriever retriever) {
        try {
            retriever.setDataSource(path);
        } catch (Exception ex) {
            Logger.debug("getDurationMark", ex.toString());
            return 0;
        }

        String duration = null;
        try {
            Logger.debug("file", path);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
            Logger.debug("getDurationMark", ex.toString());
        }

        if (duration == null) {
            duration = "0";
        } else if (duration.isEmpty()) {
            duration = "0";
        }

        int dur = Integer.parseInt(duration);
        dur = dur / 1000;
        int secsInHrs = dur % 3600;
        int minutes = secsInHrs / 60;
        int secsInMins = secsInHrs % 60;
        int seconds = secsInMins % 60;
        return seconds;
    }


}
