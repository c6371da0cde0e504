/*
 * Lets an Activity get an image from the camera or the gallery, optionally crop it, and hand back
 * a Bitmap and a file path through listener callbacks. showSourceDialog, takePhoto and
 * pickFromAlbum start activities for a result. cropImage then takes the returned Uri, or null to
 * reuse the Uri the camera wrote to, and either starts the crop activity or delivers at once.
 * deliverResult decodes the file at imagePath. The instance carries imagePath, imageFile and
 * cameraUri from step to step, so one PhotoPicker must serve the whole flow.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoPicker {
    /**
     * Distinct request codes passed to startActivityForResult for the crop, camera and gallery
     * activities.
     */
    private static final int CROP_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int IMAGE_REQUEST_CODE = 3;

	/**
	 * Shared with callers through getCropConfig, so changes made there take effect on the next
	 * cropImage or deliverResult call.
	 */
	private CropConfig cropConfig = new CropConfig();
    /**
     * imagePath and imageFile name the file that deliverResult will decode. They are set by
     * createCameraOutputUri, createCropOutputUri or the no-crop branch of cropImage.
     */
    private String imagePath;
    private File imageFile;
    private Bitmap bitmap;
    /**
     * cameraUri remembers where the camera was told to write, so cropImage can fall back to it
     * when given null.
     */
    private Uri cameraUri, cropUri;
    private PathListener pathListener;
    private BitmapListener bitmapListener;
    private static Context context;
    /**
     * Camera and crop output files both go to this directory under external storage, which is
     * created on demand.
     */
    private static final String PORTRAIT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/LinLeHui/Portrait/";

    public interface PathListener {
        void onPathSelected(String path);
    }

    public interface BitmapListener {
        void onBitmapSelected(Bitmap bitmap);
    }

    public void setBitmapListener(BitmapListener bitmapListener) {
        this.bitmapListener = bitmapListener;
    }

    public void setPathListener(PathListener pathListener) {
        this.pathListener = pathListener;
    }

    public PhotoPicker(Context context) {
        this.context = context;
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    
    /**
     * Item 0 starts the camera and item 1 the gallery; the negative button only dismisses.
     */
    public void showSourceDialog() {
    	android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(context);
    	dialog.setTitle("图片来源");
    	dialog.setNegativeButton("取消", null);
    	dialog.setItems(new String[]{"拍照","相册"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					takePhoto();
					break;
				case 1:
					pickFromAlbum();
					break;

				default:
					break;
				}
			}
		});
    	dialog.create().show();
    }
    
    public void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // getActivity casts the stored context, so the picker must have been built with an
        // Activity.
        getActivity().startActivityForResult(Intent.createChooser(intent, "选择图片"), IMAGE_REQUEST_CODE);
    }
    
	public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When storage is not mounted, createCameraOutputUri shows a toast and returns null, and
        // that null is what goes into the output extra.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createCameraOutputUri());
        getActivity().startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}

	public void launchCamera() {
		takePhoto();
	}

    private Uri createCropOutputUri(Uri uri) {
    	if (Environment.getExternalStorageState().equals(
    			Environment.MEDIA_MOUNTED)
    			) {
	    	File path = new File(PORTRAIT_DIR);
	    	if(!path.exists()){
	    		path.mkdirs();
	    	}
    		// The timestamp has one-second resolution, so output names are distinct only down to
    		// the second.
    		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
    				.format(new Date());
    		
    		// The file-URI mapping is tried first; a content Uri makes it return null, and the
    		// media-store lookup is tried next.
    		String realPath = BitmapUtils.uriToPath(uri);
    		
    		if (isBlank(realPath)) {
    			realPath = BitmapUtils.getRealPathFromUri(getActivity(), uri);
    		}
    		
    		// Keeps the source extension so a png crop stays png; a blank path or extension falls
    		// back to jpg.
    		String extension = getExtension(realPath);
    		if (isBlank(extension)) {
    			extension = "jpg";
    		}
    		
    		String fileName = "dragon_crop_" + timeStamp + "." + extension;
    		imagePath = PORTRAIT_DIR + fileName;
    		imageFile = new File(imagePath);
    		cropUri = Uri.fromFile(imageFile);
    		return cropUri;
    	} else {
			Toast.makeText(this.context, "无法保存上传的图片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
    		return null;
    	}
    }

    public static String getExtension(String path) {
        // Takes the text after the last dot, so "/a/b.png" gives "png"; a null or blank path gives
        // "".
        return isBlank(path) ? "" : path.substring(path.lastIndexOf('.') + 1);
    }

    /**
     * Only space, tab, carriage return and newline count as blank; any other character makes the
     * string non-blank.
     */
    public static boolean isBlank(String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        boolean result = true;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
                return false;
        }
        return result;
    }

    private Uri createCameraOutputUri() {
    	if (Environment.getExternalStorageState().equals(
    			Environment.MEDIA_MOUNTED) 
    			) {
	    	File path = new File(PORTRAIT_DIR);
	    	if(!path.exists()){
	    		path.mkdirs();
	    	}
    		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
    				.format(new Date());
    		String fileName = "dragon_camera_" + timeStamp + "." + "jpg";
    		imagePath = PORTRAIT_DIR + fileName;
    		imageFile = new File(imagePath);
    		// Sets cropUri and cameraUri to the same file, so a later cropImage(null) can read the
    		// photo back from cameraUri.
    		cropUri = Uri.fromFile(imageFile);
    		cameraUri = cropUri;
    		return cropUri;
    	} else {
			Toast.makeText(this.context, "无法保存上传的图片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
    		return null;
    	}
    }

    /**
     * Unchecked cast: a context that is not an Activity throws ClassCastException at the first
     * call that needs it.
     */
    private <T extends Activity> T getActivity() {
        return (T) context;
    }

    public void cropImage(Uri originalUri) {
        boolean useCameraUri = false;
        if(originalUri == null || originalUri.equals("")){
            if(cameraUri == null){
                return;
            }
            useCameraUri = true;
            originalUri = cameraUri;
        }
        // Crop branch: the crop activity is told to write to a new file in PORTRAIT_DIR and
        // imagePath now points there, and the bitmap is read later by deliverResult.
        if (cropConfig.getCropEnabled()) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(originalUri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, createCropOutputUri(originalUri));
            intent.putExtra("crop", "true");
            // Aspect extras are sent only when the ratio is fixed, and output size extras only
            // when the size is fixed.
            if (!cropConfig.getFreeAspect()) {
                intent.putExtra("aspectX", cropConfig.getAspectX());
                intent.putExtra("aspectY", cropConfig.getAspectY());
            }
            if (cropConfig.getFixedOutputSize()) {
	            intent.putExtra("outputX", cropConfig.getOutputX());
	            intent.putExtra("outputY", cropConfig.getOutputY());
            }
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", cropConfig.getReturnData());
            getActivity().startActivityForResult(intent, CROP_REQUEST_CODE);
        } else {
            // After the camera, imagePath already names the photo file, so only a gallery Uri
            // needs resolving through the media store. An unresolved Uri gives an empty path, the
            // exists check in deliverResult fails, and the failure toast shows.
            if(!useCameraUri) {
                imagePath = BitmapUtils.getRealPathFromUri(getActivity(), originalUri);
                imageFile = new File(imagePath);
            }
            deliverResult();
        }
    }

    public void deliverResult() {
        bitmap = null;
        // With cropping on, the cropped file is decoded as it is; otherwise the full picture is
        // shrunk by compressForCrop first.
        if(imagePath != null && imageFile.exists()){
            if (cropConfig.getCropEnabled()) {
                bitmap = BitmapUtils.decodeFile(imagePath);
            } else {
                bitmap = compressForCrop(BitmapUtils.decodeFile(imagePath));
            }
        }
        // The listeners are optional and are called only on success, the bitmap listener first; on
        // failure neither is called.
        if (bitmap != null) {
            if (bitmapListener != null) {
                bitmapListener.onBitmapSelected(bitmap);
            }
            if (pathListener != null) {
                pathListener.onPathSelected(imagePath);
            }
        } else {
			Toast.makeText(this.context, "选取图片失败！", Toast.LENGTH_SHORT).show();
        }
    }

    private Bitmap compressForCrop(Bitmap bitmap) {
        int options = 100;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
        // A length over 1024 KB by integer division, i.e. at least 1,049,600 bytes, triggers one
        // re-encode at quality 70.
        if ((os.toByteArray().length / 1024) > 1024) {
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opts);
        opts.inJustDecodeBounds = false;
        int bitmapWidth = opts.outWidth;
        int bitmapHeight = opts.outHeight;
        float limitHeight = cropConfig.getOutputY();
        float limitwidth = cropConfig.getOutputX();
        // The longer side picks the divisor: a 1000 by 600 image with a 200 output width gives
        // inSampleSize 5. A square image matches neither branch and keeps a sample size of 1.
        if (bitmapWidth > bitmapHeight && bitmapWidth > limitwidth) {
            opts.inSampleSize = (int) (opts.outWidth / limitwidth);
        } else if (bitmapWidth < bitmapHeight && bitmapHeight > limitHeight) {
            opts.inSampleSize = (int) (opts.outHeight / limitHeight);
        } else {
            opts.inSampleSize = 1;
        }
        opts.inSampleSize = opts.inSampleSize > 0 ? opts.inSampleSize : 1;
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap resultBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, opts);
        return compressToLimit(resultBitmap);
    }


    /**
     * Lowers JPEG quality in steps of 10 until the size in KB, by integer division, is at most
     * 100 or the quality reaches 0. That means under 103,424 bytes.
     */
    private Bitmap compressToLimit(Bitmap bitmap) {
        int options = 100;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
        // Quality steps through 100, 90 and so on down to 0, so there are at most ten re-encodes.
        // At quality 0 the result is returned even if it is still above the limit.
        while ((os.toByteArray().length / 1024) > 100 && options > 0) {
            options -= 10;
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, null);
    }
}
