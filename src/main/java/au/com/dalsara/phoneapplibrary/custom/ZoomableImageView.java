package au.com.dalsara.phoneapplibrary.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view the user zooms with a pinch and pans with a drag. At zoom 1 the whole image fits the
 * view; the zoom goes up to MAX_ZOOM. The position is the point of the image at the view's centre,
 * as fractions of the image's width and height (0.5, 0.5 is the image's centre).
 */
public class ZoomableImageView extends ImageView {

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 3f;

	private float CurrentZoom = MIN_ZOOM;
	private float CentreX = 0.5f;
	private float CentreY = 0.5f;
	private float LastTouchX;
	private float LastTouchY;
	private ScaleGestureDetector ScaleDetector;

	public ZoomableImageView(Context context) {
		super(context);
		initialise(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise(context);
	}

	private void initialise(Context context) {
		setScaleType(ScaleType.MATRIX);
		ScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomAbout(CurrentZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public float getCurrentZoom() {
		return CurrentZoom;
	}

	/**
	 * The image point at the view's centre, as fractions of the image; (-1, -1) when there is no
	 * image or the view has no size yet.
	 */
	public PointF getScrollPosition() {
		if (!hasImage()) {
			return new PointF(-1, -1);
		}
		return new PointF(CentreX, CentreY);
	}

	/**
	 * Zooms to zoom (kept between MIN_ZOOM and MAX_ZOOM) with the image point (x, y), in fractions
	 * of the image, at the view's centre, or as near it as the image's edges allow.
	 */
	public void setZoom(float zoom, float x, float y) {
		CurrentZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		CentreX = x;
		CentreY = y;
		applyZoom();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		applyZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ScaleDetector.onTouchEvent(event);
		int lastIndex = event.getPointerCount() - 1;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A finger going down or up restarts the drag from where the fingers are now. When a
			// finger is lifted it is still counted in this event, so the one before it is used.
			int index = (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == lastIndex) ? lastIndex - 1 : lastIndex;
			LastTouchX = event.getX(index);
			LastTouchY = event.getY(index);
			// While two fingers pinch, the pager must not take the gesture as a swipe.
			if (event.getPointerCount() > 1 && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (hasImage() && !ScaleDetector.isInProgress()) {
				float scaledWidth = getImageScale() * getDrawable().getIntrinsicWidth();
				float scaledHeight = getImageScale() * getDrawable().getIntrinsicHeight();
				// Dragging right by a tenth of the shown image's width moves the centre a tenth
				// of the image to the left.
				CentreX -= (event.getX(lastIndex) - LastTouchX) / scaledWidth;
				CentreY -= (event.getY(lastIndex) - LastTouchY) / scaledHeight;
				applyZoom();
			}
			LastTouchX = event.getX(lastIndex);
			LastTouchY = event.getY(lastIndex);
			break;
		default:
			break;
		}
		return getDrawable() != null;
	}

	/**
	 * True while the zoomed image has more to show on that side, so the pager lets the drag pan
	 * the image instead of turning the page. A negative direction means towards the left edge.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (!hasImage()) {
			return false;
		}
		float halfShown = getWidth() / 2f / (getImageScale() * getDrawable().getIntrinsicWidth());
		if (halfShown >= 0.5f) {
			return false;
		}
		return direction < 0 ? CentreX > halfShown + 0.001f : CentreX < 1 - halfShown - 0.001f;
	}

	/**
	 * Zooms keeping the image point under the view point (focusX, focusY) where it is.
	 */
	private void zoomAbout(float zoom, float focusX, float focusY) {
		if (!hasImage()) {
			return;
		}
		float offsetX = focusX - getWidth() / 2f;
		float offsetY = focusY - getHeight() / 2f;
		float pointX = CentreX + offsetX / (getImageScale() * getDrawable().getIntrinsicWidth());
		float pointY = CentreY + offsetY / (getImageScale() * getDrawable().getIntrinsicHeight());
		CurrentZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		CentreX = pointX - offsetX / (getImageScale() * getDrawable().getIntrinsicWidth());
		CentreY = pointY - offsetY / (getImageScale() * getDrawable().getIntrinsicHeight());
		applyZoom();
	}

	/** True once there is an image with a size and the view has been given a size. */
	private boolean hasImage() {
		Drawable drawable = getDrawable();
		return drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0;
	}

	/** Pixels on screen per image pixel: the fit-to-view scale times the zoom. */
	private float getImageScale() {
		Drawable drawable = getDrawable();
		float fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
		return fitScale * CurrentZoom;
	}

	/**
	 * Keeps the centre where the image still covers the view on the zoomed sides (an image
	 * narrower than the view is centred on that side) and draws the image with it.
	 */
	private void applyZoom() {
		// Also called from ImageView's constructor, before this view has a size.
		if (!hasImage()) {
			return;
		}
		Drawable drawable = getDrawable();
		float scale = getImageScale();
		float scaledWidth = scale * drawable.getIntrinsicWidth();
		float scaledHeight = scale * drawable.getIntrinsicHeight();
		CentreX = clampCentre(CentreX, getWidth() / 2f / scaledWidth);
		CentreY = clampCentre(CentreY, getHeight() / 2f / scaledHeight);

		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(getWidth() / 2f - CentreX * scaledWidth, getHeight() / 2f - CentreY * scaledHeight);
		setImageMatrix(matrix);
	}

	/** halfShown is half the view's size as a fraction of the shown image's size. */
	private static float clampCentre(float centre, float halfShown) {
		if (halfShown >= 0.5f) {
			return 0.5f;
		}
		return Math.max(halfShown, Math.min(1 - halfShown, centre));
	}
}
