/*
 * Draws an animated waiting spinner for the given view. An arc travels across the upper half of a
 * circle from its left end to its right end, and is drawn again mirrored into the lower half in a
 * reflect color. Two ripple ovals at the arc's ends step their size, line width and alpha from
 * initial to end values. ObjectAnimators drive the integer tick properties by name, each tick
 * setter turns its tick into angles or oval bounds and invalidates, and draw paints from those
 * values. A LayoutChangeListener fits the geometry to the view, and the public animator set loops
 * itself and cycles colors through ColorCycleListener.
 */
package com.att.connect.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.att.connect.R;

public final class WaitingRoomSpinnerDrawable extends Drawable {

    /**
     * ColorCycleListener uses this view to post the loop restart.
     */
    final View view;
    /**
     * These are parallel arrays indexed by colorIndex; entries the resource arrays can't give as
     * colors read as 0.
     */
    final int[] mainColors;
    final int[] reflectColors;
    final float arcLineWidth;

    /**
     * The square bounds of the arc's circle, set by LayoutChangeListener, whose left and right
     * edges also place the ripple centers.
     */
    final RectF arcBounds = new RectF();
    private final RectF leftRippleBounds = new RectF();
    private final RectF rightRippleBounds = new RectF();

    private final float initRippleWidth;
    private final float initRippleHeight;
    private final int initRippleAlpha;
    private final int initRippleLineWidth;
    /**
     * The centers of the ripples at the arc's two ends, set on layout; the ripple setters build
     * their ovals around these points.
     */
    final PointF leftRippleCenter = new PointF();
    final PointF rightRippleCenter = new PointF();

    /**
     * The ticks at which arc phases 1 to 3 end. Ticks run from 180 to 360, and phase 4 ends at
     * 360.
     */
    private final int arcPhase1EndTick;
    private final int arcPhase2EndTick;
    private final int arcPhase3EndTick;

    private final float arcBaseAngle;

    private final int rippleTicksNum;
    private final float rippleStepY;
    private final float rippleStepX;
    private final float rippleLineWidthStep;
    private final int rippleAlphaStep;

    /**
     * Angles are in degrees, measured clockwise from 3 o'clock as Canvas.drawArc reads them, so
     * 180 is the circle's left end and 360 its right end.
     */
    private float arcStart;
    private float arcSweep;
    private int leftRippleAlpha;
    private int rightRippleAlpha;
    private float leftRippleWidth;
    private float rightRippleWidth;

    private final Paint paint;
    /**
     * The animator listeners set these flags, and draw paints only the parts whose flag is set.
     */
    boolean arcVisible;
    boolean leftRippleVisible;
    boolean rightRippleVisible;

    /**
     * Starts at the arc animator's first value, so the first call to setArcTick(180) changes
     * nothing.
     */
    private int arcTick = 180;
    private int leftRippleTick;
    int rightRippleTick;

    int mainColor;
    int reflectColor;
    int rippleColor;
    /**
     * Stays -1 until the animator set first starts; ColorCycleListener advances it and resets it.
     */
    int colorIndex = -1;

    /**
     * Per-tick increments and phase anchors in degrees, filled by computeArcSteps; they stay 0
     * until a diameter is known.
     */
    private float phase1Step;
    private float phase2Step;
    private float phase3Step;
    private float phase4Step;
    private float phase2SweepStep;
    private float phase3SweepStep;
    private float phase2Base;
    private float phase3Base;
    private float phase4Base;
    private float phase4Limit;
    /**
     * The looping animator set, which is not started here.
     */
    public Animator animator;

    public WaitingRoomSpinnerDrawable(final View view) {
        this.view = view;
        final Resources resources = view.getContext().getResources();

        final TypedArray mainColorTypedArray = resources.obtainTypedArray(R.array.waitingRoom_mainColor);
        mainColors = new int[mainColorTypedArray.length()];
        // Counts down from length-1 to 0.
        for(int i = mainColors.length; --i >= 0; ) {
            mainColors[i] = mainColorTypedArray.getColor(i,0);;
        }
        mainColorTypedArray.recycle();
        final TypedArray reflectColorTypedArray = resources.obtainTypedArray(R.array.waitingRoom_reflectColor);
        reflectColors = new int[reflectColorTypedArray.length()];
        for(int i = reflectColors.length; --i >= 0; ) {
            reflectColors[i] = reflectColorTypedArray.getColor(i, 0);
        }
        reflectColorTypedArray.recycle();

        arcLineWidth = resources.getDimensionPixelSize(R.dimen.waitingRoom_arcLineWidth);
        initRippleWidth = resources.getDimensionPixelSize(R.dimen.waitingRoom_initRippleWidth);
        initRippleHeight = resources.getDimensionPixelSize(R.dimen.waitingRoom_initRippleHeight);
        initRippleAlpha = resources.getInteger(R.integer.waitingRoom_initRippleAlpha);
        initRippleLineWidth = resources.getDimensionPixelSize(R.dimen.waitingRoom_initRippleLineWidth);

        arcPhase1EndTick = resources.getInteger(R.integer.waitingRoom_arcPhase1EndTick);
        arcPhase2EndTick = resources.getInteger(R.integer.waitingRoom_arcPhase2EndTick);
        arcPhase3EndTick = resources.getInteger(R.integer.waitingRoom_arcPhase3EndTick);

        // The start angle of phase 2, which is the circle's left end.
        arcBaseAngle = 180;
        final float diameter = resources.getDimensionPixelSize(R.dimen.waitingRoom_arcDiameter);
        // With a fixed diameter, the steps are computed once here; otherwise LayoutChangeListener
        // computes them on each size change.
        if(diameter > 0f) {
            computeArcSteps(diameter,resources);
        }

        rippleTicksNum = resources.getInteger(R.integer.waitingRoom_rippleTicksNum);
        // Each step is half of the growth per tick, because it widens the oval on both sides of
        // its center. At the last tick the width is initRippleWidth + 2·rippleTicksNum·rippleStepX
        // = endRippleWidth.
        rippleStepY = (resources.getDimensionPixelSize(R.dimen.waitingRoom_endRippleHeight) - initRippleHeight)/(rippleTicksNum*2);
        final int endRippleWidth = resources.getDimensionPixelSize(R.dimen.waitingRoom_endRippleWidth);
        rippleStepX = (endRippleWidth - initRippleWidth)/(rippleTicksNum*2);
        final int endRippleLineWidth = resources.getDimensionPixelSize(R.dimen.waitingRoom_endRippleLineWidth);
        rippleLineWidthStep = (float) (endRippleLineWidth - initRippleLineWidth) / (float) rippleTicksNum;
        // This is integer division, so the step is truncated; for example, (0 - 255) / 10 gives
        // -25.
        rippleAlphaStep = (resources.getInteger(R.integer.waitingRoom_endRippleAlpha) - initRippleAlpha)/rippleTicksNum;

        view.addOnLayoutChangeListener(new LayoutChangeListener(this,diameter,endRippleWidth,resources));

        // One paint serves all shapes, so draw sets the stroke width, color and alpha before each
        // one.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new ColorCycleListener(this,animatorSet));

        // The animator finds setArcTick and getArcTick by the property name "arcTick", so renaming
        // those methods stops the arc from animating. The same holds for the two ripple properties
        // below.
        final ObjectAnimator arcAnimator = ObjectAnimator.ofInt(this, "arcTick", new int[]{180, 360});
        final int arcAnimationStart = resources.getInteger(R.integer.waitingRoom_arcAnimationStart);
        // The delay and duration come from start and end times in resources, so the arc runs
        // between those two times after the set starts.
        arcAnimator.setStartDelay(arcAnimationStart);
        final int arcAnimationEnd = resources.getInteger(R.integer.waitingRoom_arcAnimationEnd);
        arcAnimator.setDuration(arcAnimationEnd-arcAnimationStart);
        arcAnimator.setInterpolator(new LinearInterpolator());
        arcAnimator.addListener(new ArcVisibilityListener(this));

        // A single value is taken as the end value, and the start value is read through
        // getLeftRippleTick.
        final ObjectAnimator leftRippleAnimator = ObjectAnimator.ofInt(this, "leftRippleTick", new int[]{rippleTicksNum});
        final int leftRippleAnimationStart = resources.getInteger(R.integer.waitingRoom_leftRippleAnimationStart);
        leftRippleAnimator.setStartDelay(leftRippleAnimationStart);
        final int leftRippleAnimationEnd = resources.getInteger(R.integer.waitingRoom_leftRippleAnimationEnd);
        leftRippleAnimator.setDuration(leftRippleAnimationEnd-leftRippleAnimationStart);
        leftRippleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        leftRippleAnimator.addListener(new RippleVisibilityListener(this));

        final int rightRippleAnimationStart = resources.getInteger(R.integer.waitingRoom_rightRippleAnimationStart);
        final int rightRippleAnimationEnd = resources.getInteger(R.integer.waitingRoom_rightRippleAnimationEnd);
        final int rightRippleAnimationOverlap = resources.getInteger(R.integer.waitingRoom_rightRippleAnimationOverlap);
        // The first right-ripple animator covers a share of the ticks equal to its share of the
        // time. With 20 ticks, start 500, overlap 800 and end 1100, this gives 20·300/600 = 10.
        final int rightRippleTick = rippleTicksNum*(rightRippleAnimationOverlap - rightRippleAnimationStart)/(rightRippleAnimationEnd - rightRippleAnimationStart);
        final ObjectAnimator rightRippleAnimator1 = ObjectAnimator.ofInt(this, "rightRippleTick", new int[]{rightRippleTick});
        rightRippleAnimator1.setStartDelay(rightRippleAnimationStart);
        rightRippleAnimator1.setDuration(rightRippleAnimationOverlap - rightRippleAnimationStart);
        rightRippleAnimator1.setInterpolator(new AccelerateInterpolator());
        rightRippleAnimator1.addListener(new RightRippleFirstPhaseListener(this));

        // The second animator resumes one tick later, capped at rippleTicksNum, and runs to the
        // last tick with deceleration; with the numbers above, it runs from 11 to 20.
        final ObjectAnimator rightRippleAnimator2 = ObjectAnimator.ofInt(this, "rightRippleTick", new int[]{Math.min(rippleTicksNum, rightRippleTick + 1),rippleTicksNum});
        rightRippleAnimator2.setStartDelay(rightRippleAnimationOverlap);
        rightRippleAnimator2.setDuration(rightRippleAnimationEnd - rightRippleAnimationOverlap);
        rightRippleAnimator2.setInterpolator(new DecelerateInterpolator());
        rightRippleAnimator2.addListener(new RightRippleSecondPhaseListener(this));

        // All four animators start with the set and are staggered only by their start delays. The
        // set ends when the last one finishes, and that is when ColorCycleListener posts the
        // restart.
        animatorSet.playTogether(arcAnimator,leftRippleAnimator,rightRippleAnimator1,rightRippleAnimator2);
        animator = animatorSet;
    }

    /**
     * Converts arc lengths in pixels to degrees at 360/(π·diameter) degrees per pixel, then
     * spreads each phase's change over its ticks. For example, diameter 200 with min length 20 and
     * max length 100 gives 0.573°/px, a min of 11.46°, a max of 57.3° and a movingSpaceAngle of
     * 61.35°. With phase 1 ending at tick 200, phase1Step is 11.46/20 = 0.573° per tick.
     */
    final void computeArcSteps(float diameter, Resources resources) {
        final float minArcLength = resources.getDimensionPixelSize(R.dimen.waitingRoom_minArcLength);
        final float maxArcLength = resources.getDimensionPixelSize(R.dimen.waitingRoom_maxArcLength);
        final float minArcAngle;

        final float pixelAngle = (float) (360d/(Math.PI*diameter));

        minArcAngle = minArcLength*pixelAngle;
        final float maxArcAngle = maxArcLength*pixelAngle;

        phase1Step = minArcAngle/(arcPhase1EndTick - 180);

        // The part of the upper semicircle that the longest arc leaves free on each side of it.
        final float movingSpaceAngle = (180f - maxArcAngle)/2f;

        phase2Step = movingSpaceAngle/(arcPhase2EndTick - arcPhase1EndTick);
        phase2SweepStep = (maxArcAngle + movingSpaceAngle - minArcAngle)/(arcPhase2EndTick - arcPhase1EndTick);
        phase3SweepStep = (maxArcAngle + movingSpaceAngle - minArcAngle)/(arcPhase3EndTick - arcPhase2EndTick);
        phase3Step = movingSpaceAngle/(arcPhase3EndTick - arcPhase2EndTick);
        phase4Step = minArcAngle/(360- arcPhase3EndTick);

        // These anchors make each phase end where the next one starts. Phase 2 ends with its tail
        // at 180+moving and its head at 180+max+moving. Phase 3 ends with its tail at 360-min and
        // its head at 360, and phase 4 ends with both at 360.
        phase2Base = 180 + minArcAngle;
        phase3Base = 180 + movingSpaceAngle;
        phase4Base = 360 - movingSpaceAngle;
        phase4Limit = 360 - minArcAngle;
    }

    /**
     * Phase 1 grows the arc from the left end to minArcAngle. Phase 2 moves the tail by
     * movingSpaceAngle while the arc stretches to maxArcAngle. Phase 3 brings the head to 360
     * while the tail catches up to leave minArcAngle, and phase 4 shrinks the arc to nothing at
     * the right end. The sweep is head minus tail, and the Math.min calls keep both ends at or
     * below 360.
     */
    @SuppressWarnings("unused")
    public final void setArcTick(final int arcTick) {
        if(this.arcTick != arcTick) {
            this.arcTick = arcTick;
            if(arcTick < arcPhase1EndTick) {
                arcStart = 180;
                arcSweep = (arcTick - 180) * phase1Step;
            } else if(arcTick < arcPhase2EndTick) {
                final int tick = arcTick - arcPhase1EndTick;
                arcStart = arcBaseAngle + tick*phase2Step;
                arcSweep = phase2Base + tick*phase2SweepStep - arcStart;
            } else if(arcTick < arcPhase3EndTick) {
                final int tick = arcTick - arcPhase2EndTick;
                arcStart = phase3Base + tick*phase3SweepStep;
                arcSweep = Math.min(360, phase4Base + tick*phase3Step) - arcStart;
            } else {
                arcStart = Math.min(360,phase4Limit + (arcTick - arcPhase3EndTick)*phase4Step);
                arcSweep = 360 - arcStart;
            }
            invalidateSelf();
        }
    }

    @SuppressWarnings("unused")
    public final int getArcTick() {
        return arcTick;
    }

    @SuppressWarnings("unused")
    public final void setLeftRippleTick(final int leftRippleTick) {
        // An unchanged tick is skipped, so repeated animator values cause no redraw.
        if(this.leftRippleTick != leftRippleTick) {
            this.leftRippleTick = leftRippleTick;
            // Alpha, line width and oval size all change linearly with the tick; for example, at
            // tick 5 the oval is initRippleWidth + 10·rippleStepX wide.
            leftRippleAlpha = initRippleAlpha + rippleAlphaStep*leftRippleTick;
            leftRippleWidth = initRippleLineWidth + rippleLineWidthStep*leftRippleTick;
            leftRippleBounds.set(leftRippleCenter.x - rippleStepX*leftRippleTick - initRippleWidth/2f,
                    leftRippleCenter.y - rippleStepY*leftRippleTick - initRippleHeight/2f,
                    leftRippleCenter.x + rippleStepX*leftRippleTick + initRippleWidth/2f,
                    leftRippleCenter.y + rippleStepY*leftRippleTick + initRippleHeight/2f);

            invalidateSelf();
        }

    }

    @SuppressWarnings("unused")
    public final int getLeftRippleTick() {
        return leftRippleTick;
    }

    @SuppressWarnings("unused")
    public final void setRightRippleTick(final int rightRippleTick) {
        if(this.rightRippleTick != rightRippleTick) {
            this.rightRippleTick = rightRippleTick;
            // Uses the same formulas as the left ripple, around the right center.
            rightRippleAlpha = initRippleAlpha + rippleAlphaStep*rightRippleTick;
            rightRippleWidth = initRippleLineWidth + rippleLineWidthStep*rightRippleTick;
            rightRippleBounds.set(rightRippleCenter.x  - rippleStepX*rightRippleTick - initRippleWidth/2f,
                    rightRippleCenter.y  - rippleStepY *rightRippleTick - initRippleHeight/2f,
                    rightRippleCenter.x  + rippleStepX*rightRippleTick + initRippleWidth/2f,
                    rightRippleCenter.y  + rippleStepY *rightRippleTick + initRippleHeight/2f);

            invalidateSelf();
        }
    }

    @SuppressWarnings("unused")
    public final int getRightRippleTick() {
        return rightRippleTick;
    }

    @Override
    public final void draw(Canvas canvas) {
        // The reflect arc negates both angles, which mirrors the main arc across the horizontal
        // axis: a main arc from 200° sweeping 30° to 230° pairs with one from 160° back to 130°.
        if(arcVisible) {
            paint.setStrokeWidth(arcLineWidth);
            // setColor also sets the paint's alpha from the color, so the arcs draw with each
            // color's own alpha.
            paint.setColor(reflectColor);
            canvas.drawArc(arcBounds,-arcStart,-arcSweep,false,paint);
            paint.setColor(mainColor);
            canvas.drawArc(arcBounds, arcStart,arcSweep, false, paint);
        }
        if(leftRippleVisible) {
            paint.setStrokeWidth(leftRippleWidth);
            paint.setColor(mainColor);
            // Alpha is applied after setColor, because setColor would otherwise overwrite it.
            paint.setAlpha(leftRippleAlpha);
            canvas.drawOval(leftRippleBounds,paint);
        }
        if(rightRippleVisible) {
            paint.setStrokeWidth(rightRippleWidth);
            paint.setColor(rippleColor);
            paint.setAlpha(rightRippleAlpha);
            canvas.drawOval(rightRippleBounds,paint);
        }
    }

    @Override
    public final void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Only the strokes are painted and the rest of the bounds is left untouched, so the drawable
     * reports itself as translucent.
     */
    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
