package android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * A view hosted in a full-window popup that draws a zoomed, barrel-distorted, masked copy of
 * another view's content near a point. Its offset and alpha are driven by springs.
 */
public final class MagnifierView extends View implements ViewTreeObserver.OnTouchModeChangeListener {
    public static final int SHAPE_ROUND = 0;
    public static final int SHAPE_RECTANGULAR = 1;

    private static final int NBR_OF_SUPPORTED_SHAPES = 2;
    private static final int POSITION_ABOVE = 0;
    private static final int POSITION_LEFT = 1;
    private static final int POSITION_RIGHT = 2;
    private static final int NBR_OF_SUPPORTED_POSITIONS = 3;
    private static final float OFFSET_VTOL = 0.01f;
    private static final float OFFSET_PTOL = 0.001f;
    private static final float OFFSET_SPRING_STIFFNESS = 150.0f;
    private static final float OFFSET_SPRING_DAMPING_RATIO = 0.6f;
    private static final float ALPHA_VTOL = 1.0f;
    private static final float ALPHA_PTOL = 0.1f;
    /**
     * Alpha runs between 0 and 255. onDraw clamps it to that range.
     */
    private static final float ALPHA_SPRING_STIFFNESS = 80.0f;
    private static final float ALPHA_SPRING_DAMPING_RATIO = 1.0f;
    private static final float ZOOM_RATIO = 1.45f;
    private static final boolean ENABLE_BARREL_DISTORTION = true;
    private static final int BARREL_DISTORTION_ROWS = 3;
    private static final int BARREL_DISTORTION_COLS = 3;
    /**
     * For BD_RECT, the first row holds the x shifts and the second row the y shifts. Values are
     * fractions of the magnification size.
     */
    private static final float BD_RND[] = { 0.028f, 0.015f };
    private static final float BD_RECT[][] = { { 0.010f, 0.006f }, { 0.020f, 0.012f } };
    /**
     * Indexed [shape][row][col], so each shape needs (ROWS + 1) x (COLS + 1) entries. Corner
     * vertices stay fixed. Edge midpoints move out by BD_*[0] and inner vertices by BD_*[1], which
     * gives the bulge.
     */
    private static final float BARREL_DISTORTION_X[][][] = {
        // SHAPE_ROUND
        {
            { 0.0f, 0.0f, 0.0f, 0.0f },
            { -BD_RND[0], -BD_RND[1], BD_RND[1], BD_RND[0] },
            { -BD_RND[0], -BD_RND[1], BD_RND[1], BD_RND[0] },
            { 0.0f, 0.0f, 0.0f, 0.0f }
        },
        // SHAPE_RECTANGULAR
        {
            { 0.0f, 0.0f, 0.0f, 0.0f },
            { -BD_RECT[0][0], -BD_RECT[0][1], BD_RECT[0][1], BD_RECT[0][0] },
            { -BD_RECT[0][0], -BD_RECT[0][1], BD_RECT[0][1], BD_RECT[0][0] },
            { 0.0f, 0.0f, 0.0f, 0.0f }
        }
    };
    private static final float BARREL_DISTORTION_Y[][][] = {
        // SHAPE_ROUND
        {
            { 0.0f, -BD_RND[0], -BD_RND[0], 0.0f },
            { 0.0f, -BD_RND[1], -BD_RND[1], 0.0f },
            { 0.0f,  BD_RND[1],  BD_RND[1], 0.0f },
            { 0.0f,  BD_RND[0],  BD_RND[0], 0.0f }
        },
        // SHAPE_RECTANGULAR
        {
            { 0.0f, -BD_RECT[1][0], -BD_RECT[1][0], 0.0f },
            { 0.0f, -BD_RECT[1][1], -BD_RECT[1][1], 0.0f },
            { 0.0f,  BD_RECT[1][1],  BD_RECT[1][1], 0.0f },
            { 0.0f,  BD_RECT[1][0],  BD_RECT[1][0], 0.0f }
        }
    };
    public static final int OFFSET_FACTOR_TARGET_DEFAULT = 0;
    public static final int OFFSET_FACTOR_TARGET_DISTANT = 1;
    /**
     * Rows are indexed by POSITION_*, and columns are x, y factors of the frame width and height
     * added to the touch point. For ABOVE with height 100 and y 300, the frame spans 180 to 280,
     * leaving a 20 px gap. The DISTANT set only raises ABOVE to 1.5 heights.
     */
    private static final float OFFSET_FACTOR_TARGET_DEFAULT_SET[][] = new float[][] {
        { -0.5f, -1.2f },
        { -1.2f, -0.5f },
        {  0.2f, -0.5f }
    };
    private static final float OFFSET_FACTOR_TARGET_DISTANT_SET[][] = new float[][] {
        { -0.5f, -1.5f },
        { -1.2f, -0.5f },
        {  0.2f, -0.5f }
    };
    /**
     * -0.5, -0.5 centers the frame on the point, so the springs first move it out from under the
     * finger.
     */
    private static final float INITIAL_OFFSET_FACTOR[] = new float[] {
        -0.5f, -0.5f
    };

    private final Drawable mFrames[] = new Drawable[NBR_OF_SUPPORTED_SHAPES];
    private final int mLocationInWindow[] = new int[2];
    private final View mView;
    private int mWindowWidth, mWindowHeight;
    private int mWidth, mHeight;
    private int mShape, mNextShape = SHAPE_RECTANGULAR;
    private int[] mMagnificationWidth = new int[NBR_OF_SUPPORTED_SHAPES];
    private int[] mMagnificationHeight = new int[NBR_OF_SUPPORTED_SHAPES];
    private Bitmap mMaskBitmaps[] = new Bitmap[NBR_OF_SUPPORTED_SHAPES];
    private Drawable[] mArrowDrawables = new Drawable[NBR_OF_SUPPORTED_POSITIONS];
    private final Point mCenter = new Point();
    private int mAbstractOffset = POSITION_ABOVE;
    private Canvas mOffscreenCanvas = null;
    private Bitmap mOffscreenBitmap = null;
    private final Paint mViewMaskPaint = new Paint();
    private final Paint mPaintBackground = new Paint();
    private final Paint mPaintBackplate = new Paint();
    private final Paint mBarrelDistortionPaint = new Paint();
    private float[] mBarrelDistortionVerts;
    private SpringDynamics mOffsetDynX = new SpringDynamics();
    private SpringDynamics mOffsetDynY = new SpringDynamics();
    private SpringDynamics mAlphaDyn = new SpringDynamics();
    private boolean mIsWindowVisible = false;
    private PopupWindow mMagnifierPopup;

    /**
     * Constructor.
     *
     * @param context Application environment
     * @param view Magnified view
     */
    public MagnifierView(Context context, View view) {
        super(context);
        // Store parameters
        mView = view;
        Resources resources = context.getResources();
        // Initialize spring dynamics
        mOffsetDynX.setSpring(OFFSET_SPRING_STIFFNESS, OFFSET_SPRING_DAMPING_RATIO);
        mOffsetDynY.setSpring(OFFSET_SPRING_STIFFNESS, OFFSET_SPRING_DAMPING_RATIO);
        mAlphaDyn.setSpring(ALPHA_SPRING_STIFFNESS, ALPHA_SPRING_DAMPING_RATIO);
        // Set up mask paint
        mViewMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // Set up background color
        mPaintBackground.setColor(Color.LTGRAY);
        // Set up a contrast backplate
        if (mView instanceof TextView) {
            // Deduct backplate color from text color
            int textColor = ((TextView)mView).getCurrentTextColor();
            // colSum ranges from 0 to 765 and 384 is about half. Dark text (sum < 384) gets a
            // white backplate and light text a black one.
            int colSum = Color.red(textColor) + Color.green(textColor) + Color.blue(textColor);
            if (colSum < 384) {
                mPaintBackplate.setColor(Color.WHITE);
            } else {
                mPaintBackplate.setColor(Color.BLACK);
            }
        } else {
            // Default is a black backplate
            mPaintBackplate.setColor(Color.BLACK);
        }
        // Default barrel distortion paint
        mBarrelDistortionPaint.setFilterBitmap(true);
        // Load frames
        mFrames[SHAPE_ROUND] = resources.getDrawable(com.android.internal.R.drawable.semc_magnifier_round);
        mFrames[SHAPE_RECTANGULAR] = resources.getDrawable(com.android.internal.R.drawable.semc_magnifier_rectangle);
        mFrames[SHAPE_ROUND].setBounds(0, 0, mFrames[SHAPE_ROUND].getIntrinsicWidth(), mFrames[SHAPE_ROUND].getIntrinsicHeight());
        mFrames[SHAPE_RECTANGULAR].setBounds(0, 0, mFrames[SHAPE_RECTANGULAR].getIntrinsicWidth(), mFrames[SHAPE_RECTANGULAR].getIntrinsicHeight());
        // Load dimensions
        int roundMagnificationRadius = resources.getDimensionPixelSize(com.android.internal.R.dimen.roundMagnificationRadius);
        mMagnificationWidth[SHAPE_ROUND] = roundMagnificationRadius * 2;
        mMagnificationHeight[SHAPE_ROUND] = roundMagnificationRadius * 2;
        mMagnificationWidth[SHAPE_RECTANGULAR] = resources.getDimensionPixelSize(com.android.internal.R.dimen.rectangularMagnificationWidth);
        mMagnificationHeight[SHAPE_RECTANGULAR] = resources.getDimensionPixelSize(com.android.internal.R.dimen.rectangularMagnificationHeight);
        // Create masks
        Canvas maskCanvas;
        Paint maskPaint = new Paint();
        // Masks are opaque white on transparent. Drawn with MULTIPLY in onDraw, white keeps the
        // magnified pixels and transparent clears them.
        maskPaint.setColor(Color.WHITE);
        // Round mask
        int w = mFrames[SHAPE_ROUND].getIntrinsicWidth();
        int h = mFrames[SHAPE_ROUND].getIntrinsicHeight();
        mMaskBitmaps[SHAPE_ROUND] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(mMaskBitmaps[SHAPE_ROUND]);
        // The radius matches half the round magnification size used for the mesh.
        maskCanvas.drawCircle(w / 2.0f, h / 2.0f, roundMagnificationRadius, maskPaint);
        // Rectangular mask
        w = mFrames[SHAPE_RECTANGULAR].getIntrinsicWidth();
        h = mFrames[SHAPE_RECTANGULAR].getIntrinsicHeight();
        mMaskBitmaps[SHAPE_RECTANGULAR] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(mMaskBitmaps[SHAPE_RECTANGULAR]);
        // Integer halving: an odd width such as 201 gives 100, so the rectangle can be one pixel
        // off center.
        maskCanvas.drawRect(w / 2 - mMagnificationWidth[SHAPE_RECTANGULAR] / 2,
                                         h / 2 - mMagnificationHeight[SHAPE_RECTANGULAR] / 2,
                                         w / 2 + mMagnificationWidth[SHAPE_RECTANGULAR] / 2,
                                         h / 2 + mMagnificationHeight[SHAPE_RECTANGULAR] / 2,
                                         maskPaint);
        // Arrows
        mArrowDrawables[POSITION_ABOVE] = resources.getDrawable(com.android.internal.R.drawable.semc_magnifier_arrow_above);
        mArrowDrawables[POSITION_LEFT] = resources.getDrawable(com.android.internal.R.drawable.semc_magnifier_arrow_left);
        mArrowDrawables[POSITION_RIGHT] = resources.getDrawable(com.android.internal.R.drawable.semc_magnifier_arrow_right);
        // Set arrow drawable bounds
        for (int index = 0; index < NBR_OF_SUPPORTED_POSITIONS; index++) {
            mArrowDrawables[index].setBounds(0, 0, mArrowDrawables[index].getIntrinsicWidth(), mArrowDrawables[index].getIntrinsicHeight());
        }

        // Set up popup
        ViewGroup wrapper = new FrameLayout(context);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                           ViewGroup.LayoutParams.MATCH_PARENT));
        mMagnifierPopup = new PopupWindow(context, null, android.R.attr.textSelectHandleWindowStyle);
        mMagnifierPopup.setClippingEnabled(true);
        mMagnifierPopup.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        mMagnifierPopup.setContentView(wrapper);
    }

    /**
     * Set the magnifier shape used the next time the magnifier is shown.
     *
     * @param shape The magnifier shape, one of the SHAPE_ constants
     */
    public void setShape(int shape) {
        // This must be SHAPE_ROUND or SHAPE_RECTANGULAR, since the next show indexes the per-shape
        // arrays with it. It takes effect only when showAt runs while hidden; a visible magnifier
        // keeps its shape.
        mNextShape = shape;
    }

    /**
     * Hide the popup.
     *
     */
    public void hide() {
        // Recycle offcreen canvas and bitmap
        mOffscreenCanvas = null;
        if (mOffscreenBitmap != null) {
            mOffscreenBitmap.recycle();
            mOffscreenBitmap = null;
        }
        // Remove the magnifier from the view hierarchy attached to the popup
        ((ViewGroup)mMagnifierPopup.getContentView()).removeView(this);
        // The magnifier is no longer visible, force a full show next time.
        mIsWindowVisible = false;
        // This view is removed and mIsWindowVisible is cleared before dismissing. The next showAt
        // then takes the full path and re-adds this view; ViewGroup.addView throws for a view that
        // still has a parent.
        mMagnifierPopup.dismiss();
    }

    /**
     * Most basic form required to make the magnifier render.
     *
     * @param x Center x-coordinate in view coords
     * @param y Center y-coordinate in view coords
     */
    public void showAt(int x, int y) {
        showAt(x, y, OFFSET_FACTOR_TARGET_DEFAULT);
    }

    /**
     * Show the popup.
     *
     * @param x Center x-coordinate in view coords
     * @param y Center y-coordinate in view coords
     * @param offsetFactorTargetIndicator Indicates which offset factor target set to use
     */
    public void showAt(int x, int y, int offsetFactorTargetIndicator) {
        // Assume default
        float offsetFactorTarget[][] = OFFSET_FACTOR_TARGET_DEFAULT_SET;
        // Exceptions
        if (offsetFactorTargetIndicator == OFFSET_FACTOR_TARGET_DISTANT) {
            offsetFactorTarget = OFFSET_FACTOR_TARGET_DISTANT_SET;
        }
        // Check if the window parameters need updating or not
        if (!mIsWindowVisible) {
            // Load parameters
            mShape = mNextShape;
            // The frame's intrinsic size is the size of this view. Mask bitmaps and frame bounds
            // share this size and are drawn at 0,0.
            mWidth = mFrames[mShape].getIntrinsicWidth();
            mHeight = mFrames[mShape].getIntrinsicHeight();
            // Create barrel distortion mesh
            int nbrOfVerts = (BARREL_DISTORTION_ROWS + 1) * (BARREL_DISTORTION_COLS + 1);
            mBarrelDistortionVerts = new float[2 * nbrOfVerts];
            for (int row = 0; row <= BARREL_DISTORTION_ROWS; row++) {
                for (int col = 0; col <= BARREL_DISTORTION_COLS; col++) {
                    int index = col + row * (BARREL_DISTORTION_COLS + 1);
                    // Each vertex is the margin plus the grid fraction plus the table shift, times
                    // the magnification size. For example, frame 200, magnification 160, round
                    // shape, row 1, col 1: 20 + (0.333 - 0.015) * 160 ≈ 70.9.
                    mBarrelDistortionVerts[2 * index + 0] = (mWidth - mMagnificationWidth[mShape]) / 2.0f + ((col / (float)BARREL_DISTORTION_COLS) + BARREL_DISTORTION_X[mShape][row][col]) * mMagnificationWidth[mShape];
                    mBarrelDistortionVerts[2 * index + 1] = (mHeight - mMagnificationHeight[mShape]) / 2.0f + ((row / (float)BARREL_DISTORTION_ROWS) + BARREL_DISTORTION_Y[mShape][row][col]) * mMagnificationHeight[mShape];
                }
            }
            // Receive the size (available window size) of the view root
            View viewRoot = mView.getRootView();
            // The popup covers the whole root view, and the magnifier is positioned inside it.
            mWindowWidth = viewRoot.getWidth();
            mWindowHeight = viewRoot.getHeight();
            mMagnifierPopup.setWidth(mWindowWidth);
            mMagnifierPopup.setHeight(mWindowHeight);
            // Show the popup at 0,0
            mAbstractOffset = POSITION_ABOVE;
            // Showing a full-window popup at 0,0 with TOP|LEFT makes popup coordinates equal
            // window coordinates. That is why positions below add mLocationInWindow.
            mMagnifierPopup.showAtLocation(mView, Gravity.TOP | Gravity.LEFT, 0, 0);
            // Assert initial position
            mAlphaDyn.setState(0.0f, 0.0f, SystemClock.uptimeMillis());
            mAlphaDyn.setMinMaxPosition(0.0f);
            mOffsetDynX.setState(INITIAL_OFFSET_FACTOR[0], 0.0f, SystemClock.uptimeMillis());
            mOffsetDynY.setState(INITIAL_OFFSET_FACTOR[1], 0.0f, SystemClock.uptimeMillis());
            // Start and limit are set to the same value, so the springs begin at rest. The targets
            // set later in this call are what start the motion.
            mOffsetDynX.setMinMaxPosition(INITIAL_OFFSET_FACTOR[0]);
            mOffsetDynY.setMinMaxPosition(INITIAL_OFFSET_FACTOR[1]);
        }
        // Save magnifier center
        mCenter.set(x, y);
        // Find the view position in window coordinates
        mView.getLocationInWindow(mLocationInWindow);
        // Transform magnifier center to window coordinates
        int windowX = x + mLocationInWindow[0];
        int windowY = y + mLocationInWindow[1];
        // Calculate spring offsets
        int leftAndRightOffset = Math.round(mOffsetDynX.getPosition() * mWidth);
        int topAndBottomOffset = Math.round(mOffsetDynY.getPosition() * mHeight);
        // Check if the magnifier is hidden or visible
        if (!mIsWindowVisible) {
            // Create layout params with size=mWidth, mHeight
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, mHeight);
            // Set magnifier center to position x, y
            params.leftMargin = leftAndRightOffset + windowX;
            params.topMargin = topAndBottomOffset + windowY;
            // Insert this view into the popup window's view group
            ((ViewGroup)mMagnifierPopup.getContentView()).addView(this, params);
            // Listen to the popup window's touch mode, which is a new one for every show
            getViewTreeObserver().addOnTouchModeChangeListener(this);
        } else {
            // Set magnifier center to position x, y
            offsetLeftAndRight(leftAndRightOffset + windowX - getLeft());
            offsetTopAndBottom(topAndBottomOffset + windowY - getTop());
        }
        // Update visibility
        mIsWindowVisible = true;
        // Calculate new offset position
        switch (mAbstractOffset) {
            case POSITION_ABOVE:
                // The placement has hysteresis. ABOVE is left only when the frame would cross the
                // window top; for example, mHeight 100 and windowY 100 give 100 - 120 = -20. It
                // then goes LEFT if there is room on the left, else RIGHT. LEFT and RIGHT return
                // to ABOVE once there is room above. Both sides test the POSITION_LEFT x factor.
                if (windowY + offsetFactorTarget[POSITION_ABOVE][1] * mHeight < 0.0f) {
                    if (windowX + offsetFactorTarget[POSITION_LEFT][0] * mWidth < 0.0f) {
                        mAbstractOffset = POSITION_RIGHT;
                    } else {
                        mAbstractOffset = POSITION_LEFT;
                    }
                }
                break;
            case POSITION_LEFT:
                if (windowY + offsetFactorTarget[POSITION_ABOVE][1] * mHeight >= 0.0f) {
                    mAbstractOffset = POSITION_ABOVE;
                } else {
                    if (windowX + offsetFactorTarget[POSITION_LEFT][0] * mWidth < 0.0f) {
                        mAbstractOffset = POSITION_RIGHT;
                    }
                }
                break;
            case POSITION_RIGHT:
                if (windowY + offsetFactorTarget[POSITION_ABOVE][1] * mHeight >= 0.0f) {
                    mAbstractOffset = POSITION_ABOVE;
                } else {
                    if (windowX + offsetFactorTarget[POSITION_LEFT][0] * mWidth >= 0.0f) {
                        mAbstractOffset = POSITION_LEFT;
                    }
                }
                break;
            default:
                // mAbstractOffset only ever holds the three POSITION_ values.
                throw new IllegalStateException();
        }
        // Check if the spring has stopped moving
        boolean wasXAtRest = mOffsetDynX.isAtRest(OFFSET_VTOL, OFFSET_PTOL);
        boolean wasYAtRest = mOffsetDynY.isAtRest(OFFSET_VTOL, OFFSET_PTOL);
        // Register new max position
        mOffsetDynX.setMinMaxPosition(offsetFactorTarget[mAbstractOffset][0]);
        mOffsetDynY.setMinMaxPosition(offsetFactorTarget[mAbstractOffset][1]);
        // Update the move animation if the spring has stopped and needs to move
        if (wasXAtRest) {
            boolean isXAtRest = mOffsetDynX.isAtRest(OFFSET_VTOL, OFFSET_PTOL);
            if (!isXAtRest) {
                // Resetting the time base keeps the first update from counting the time the spring
                // spent resting.
                mOffsetDynX.setLastTime(SystemClock.uptimeMillis());
                // Update the move animation
                post(mOffsetXRunnable);
            }
        }
        // Update the move animation if the spring has stopped and needs to move
        if (wasYAtRest) {
            boolean isYAtRest = mOffsetDynY.isAtRest(OFFSET_VTOL, OFFSET_PTOL);
            if (!isYAtRest) {
                mOffsetDynY.setLastTime(SystemClock.uptimeMillis());
                // Update the move animation
                post(mOffsetYRunnable);
            }
        }
        // Check if the spring has stopped moving
        boolean wasAlphaAtRest = mAlphaDyn.isAtRest(ALPHA_VTOL, ALPHA_PTOL);
        // Assume view contains magnification
        int sourceWidth = (int)(mWidth / ZOOM_RATIO);
        int sourceHeight = (int)(mHeight / ZOOM_RATIO);
        if (x > -sourceWidth / 4 && y > -sourceHeight / 4 && x < (mView.getWidth() + sourceWidth / 4) && y < (mView.getHeight() + sourceHeight / 4)) {
            // View contains magnification
            mAlphaDyn.setMinMaxPosition(255.0f);
        } else {
            // View misses magnification
            mAlphaDyn.setMinMaxPosition(32.0f);
        }
        // Check if the spring has stopped moving
        boolean isAlphaAtRest = mAlphaDyn.isAtRest(ALPHA_VTOL, ALPHA_PTOL);
        // Update alpha animation if it's at rest and needs to move
        if (wasAlphaAtRest && !isAlphaAtRest) {
            mAlphaDyn.setLastTime(SystemClock.uptimeMillis());
            // Update the alpha animation
            post(mAlphaRunnable);
        }
        // Tell the popup window that we need to update
        invalidate();
    }

    /**
     * Make sure the offscreen canvas/bitmap is the available and has the correct size.
     */
    private void ensureOffscreenBitmapAndCanvas() {
        // Check if available or needs to be updated
        if (mOffscreenCanvas == null
            || mOffscreenBitmap.getWidth() != mMagnificationWidth[mShape]
            || mOffscreenBitmap.getHeight() != mMagnificationHeight[mShape]) {
            // Recycle old bitmap
            if (mOffscreenBitmap != null) {
                // The old bitmap is recycled before replacement. The canvas is kept and rebound
                // rather than recreated.
                mOffscreenBitmap.recycle();
            }
            // Create new
            mOffscreenBitmap = Bitmap.createBitmap(mMagnificationWidth[mShape],
                                                   mMagnificationHeight[mShape],
                                                   Bitmap.Config.ARGB_8888);
            if (mOffscreenCanvas == null) {
                mOffscreenCanvas = new Canvas(mOffscreenBitmap);
                // The scale is applied only here, once. onDraw adds a translation and removes it
                // after drawing, so the matrix must be back to pure scale at the end of every
                // frame.
                mOffscreenCanvas.scale(ZOOM_RATIO, ZOOM_RATIO);
            } else {
                mOffscreenCanvas.setBitmap(mOffscreenBitmap);
            }
        }
    }

    /**
     * Renders the magnified, barrel distorted and masked content of the view,
     * followed by the frame and, for the rectangular shape, the arrow.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Get the size of the magnification rect
        int sourceWidth = (int)(mMagnificationWidth[mShape] / ZOOM_RATIO);
        // The source area is the magnification size divided by 1.45; for example, 160 px of output
        // shows 110 px of view.
        int sourceHeight = (int)(mMagnificationHeight[mShape] / ZOOM_RATIO);
        // Find the magnification rect position
        int left = mCenter.x - sourceWidth / 2 + mView.getScrollX();
        // View.draw paints in content coordinates, which are shifted by the scroll. The scroll is
        // added so that the view-space center lands on the drawn content.
        int top = mCenter.y - sourceHeight / 2 + mView.getScrollY();
        // Get active alpha level
        int alpha = Math.max(0, Math.min(255, Math.round(mAlphaDyn.getPosition())));
        // Start layer rendering
        canvas.saveLayerAlpha(0, 0, mWidth, mHeight, alpha, Canvas.ALL_SAVE_FLAG);
        // Ensure offscreen bitmap/canvas availability
        ensureOffscreenBitmapAndCanvas();
        // Apply the translation
        mOffscreenCanvas.translate(-left, -top);
        // Draw solid color over background
        mOffscreenCanvas.drawPaint(mPaintBackground);
        // Check if a backplate should be used
        if (mView.getBackground() == null) {
            // The backplate covers only the view bounds; the grey fill behind it shows elsewhere.
            mOffscreenCanvas.drawRect(0, 0, mView.getWidth(), mView.getHeight(), mPaintBackplate);
        }
        // Render magnification
        mView.draw(mOffscreenCanvas);
        // Render offscreen bitmap to canvas
        canvas.drawBitmapMesh(mOffscreenBitmap, BARREL_DISTORTION_COLS, BARREL_DISTORTION_ROWS, mBarrelDistortionVerts, 0, null, 0, mBarrelDistortionPaint);
        // Undo the translation
        mOffscreenCanvas.translate(left, top);
        // Mask the magnification into a shape
        canvas.drawBitmap(mMaskBitmaps[mShape], 0.0f, 0.0f, mViewMaskPaint);
        // Render frame
        mFrames[mShape].draw(canvas);
        // Render arrow if rectangular
        if (mShape == SHAPE_RECTANGULAR) {
            // Save the current global drawing state
            canvas.save();
            // Translate the arrow drawable to its position
            Drawable arrowDrawable = mArrowDrawables[mAbstractOffset];
            // Only the rectangular frame draws an arrow. It sits on the side facing the touch
            // point, chosen by mAbstractOffset.
            switch (mAbstractOffset) {
                case POSITION_ABOVE:
                    // Move origo to bottom center of popup window
                    canvas.translate(mWidth / 2 - arrowDrawable.getIntrinsicWidth() / 2, mHeight - arrowDrawable.getIntrinsicHeight());
                    break;
                case POSITION_LEFT:
                    // Move origo to the center right side of the popup window
                    canvas.translate(mWidth - arrowDrawable.getIntrinsicWidth(), mHeight / 2 - arrowDrawable.getIntrinsicHeight() / 2);
                    break;
                case POSITION_RIGHT:
                    // Move origo to the center left side of the popup window
                    canvas.translate(0.0f, mHeight / 2 - arrowDrawable.getIntrinsicHeight() / 2);
                    break;
            }
            // Draw the icon
            arrowDrawable.draw(canvas);
            // Restore previously saved state
            canvas.restore();
        }

        // Restore outer save, this operation will start the layer rendering
        canvas.restore();
    }

    /**
     * Removes this view as touch mode change listener.
     */
    public void onDetached() {
        // Clean up touch mode change listener
        ViewTreeObserver observer = getViewTreeObserver();
        // This must run on the same observer the listener was added to.
        observer.removeOnTouchModeChangeListener(this);
    }

    /**
     * Used by the popup window to inform the widget what touch mode it is in.
     * (implementation of OnTouchModeChangeListener)
     *
     * @param isInTouchMode {@code true} if the view hierarchy is in touch mode,
     *                      {@code false} otherwise
     */
    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        // Hide the magnifier when leaving touch mode
        if (!isInTouchMode) {
            // Leaving touch mode hides the magnifier and frees the offscreen bitmap.
            hide();
        }
    }

    /**
     * Runnable that continuously updates the magnifier move animation.
     */
    private final Runnable mOffsetXRunnable = new Runnable() {
        @Override
        public void run() {
            // Check if spring dynamics, reference OFFSET_VTOL by first iteration
            boolean isAtRest = mOffsetDynX.isAtRest(OFFSET_VTOL, OFFSET_PTOL);
            // The loop checks for rest before and after each step. It reposts every 10 ms until at
            // rest. It reads mCenter and the current view location on every step, so it follows
            // the view if it moves.
            if (!isAtRest) {
                // Update spring dynamics, get current time
                mOffsetDynX.update(SystemClock.uptimeMillis());
                // Find the view position in window coordinates
                mView.getLocationInWindow(mLocationInWindow);
                // Calculate x-axis target
                int leftAndRightOffset = Math.round(mOffsetDynX.getPosition() * mWidth);
                // Set magnifier center to position x, y
                offsetLeftAndRight(leftAndRightOffset + mCenter.x + mLocationInWindow[0] - getLeft());
                // Check if spring dynamics, reference OFFSET_VTOL by second iteration
                isAtRest = mOffsetDynX.isAtRest(OFFSET_VTOL, OFFSET_PTOL);
                if (!isAtRest) {
                    // Continue animation
                    postDelayed(this, 10);
                }
            }
        }
    };

    /**
     * Runnable that continuously updates the magnifier move animation.
     */
    private final Runnable mOffsetYRunnable = new Runnable() {
        @Override
        public void run() {
            // Check if spring dynamics, reference OFFSET_VTOL by first iteration
            boolean isAtRest = mOffsetDynY.isAtRest(OFFSET_VTOL, OFFSET_PTOL);
            if (!isAtRest) {
                // Update spring dynamics, get current time
                mOffsetDynY.update(SystemClock.uptimeMillis());
                // Find the view position in window coordinates
                mView.getLocationInWindow(mLocationInWindow);
                // Calculate y-axis target
                int topAndBottomOffset = Math.round(mOffsetDynY.getPosition() * mHeight);
                // Set magnifier center to position x, y
                offsetTopAndBottom(topAndBottomOffset + mCenter.y + mLocationInWindow[1] - getTop());
                // Check if spring dynamics, reference OFFSET_VTOL by second iteration
                isAtRest = mOffsetDynY.isAtRest(OFFSET_VTOL, OFFSET_PTOL);
                if (!isAtRest) {
                    // Continue animation
                    postDelayed(this, 10);
                }
            }
        }
    };

    /**
     * Runnable that continuously updates the magnifier alpha animation.
     */
    private final Runnable mAlphaRunnable = new Runnable() {
        // Alpha is read only in onDraw, so a step needs just an invalidate and no move.
        @Override
        public void run() {
            // Update alpha dynamics if not at rest
            if (!mAlphaDyn.isAtRest(ALPHA_VTOL, ALPHA_PTOL)) {
                // Update spring dynamics, get the current time
                mAlphaDyn.update(SystemClock.uptimeMillis());
                // Tell the popup window that we need to update
                invalidate();
            }
            // Post continuation if not at rest
            if (!mAlphaDyn.isAtRest(ALPHA_VTOL, ALPHA_PTOL)) {
                // Continue animation
                postDelayed(this, 10);
            }
        }
    };
}
