/*
 * Full-screen overlay that paints a dim background and cuts a transparent oval around a scene's
 * bounds. highlight is the entry point: it computes a target oval, animates the shared rectF
 * toward it, and runs a fade-out, text swap and fade-in of the title, text and got-it views placed
 * beside the oval. dispatchDraw reads rectF to paint, and onTouchEvent reads it to decide hits. A
 * tap released inside the oval, or a click on the got-it view, calls the listener's onDismiss.
 */
package io.calvaza.android.onboarding.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.bratero.android.utils.SharedHelpers;

import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.onboarding.R;
import io.calvaza.android.onboarding.models.OnboardingScene;
import io.calvaza.android.onboarding.utils.StatusBarUtils;
import io.calvaza.android.utils.views.animators.NoOpAnimatorListener;

import org.jetbrains.annotations.NotNull;

public class OnboardingLayout extends FrameLayout implements View.OnClickListener
{
	/**
	 * Current oval bounds in this view's coordinates; stays empty until the first highlight, so
	 * nothing is dimmed before then.
	 */
	@NotNull
	private final RectF rectF = new RectF();
	/**
	 * The CLEAR mode erases the oval out of the background colour just drawn, leaving that region
	 * transparent.
	 */
	@NotNull
	private final Paint erasePaint = new Paint()
	{{
		setColor(Color.BLACK);
		setAlpha(0);
		setAntiAlias(true);

		setColor(Color.TRANSPARENT);
		setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}};

	private final LinearLayout wrapper;
	private final AppCompatTextView titleView;
	private final AppCompatTextView textView;
	private final int bgColor;
	@NotNull
	private Listener listener = Listener.NO_OP;
	/**
	 * Starts as an animator with no values, so the first animateTo can call cancel without a null
	 * check.
	 */
	@NotNull
	private ValueAnimator highlightAnimator = ValueAnimator.ofFloat();
	@NotNull
	private AnimatorSet textAnimator = new AnimatorSet();

	private AppCompatTextView gotItView;

	public OnboardingLayout(Context context)
	{
		// Defaults: "got it!" label, black background at alpha 196 of 255, white text.
		this(context, "got it!", Color.argb(196, 0, 0, 0), Color.WHITE);
	}

	public OnboardingLayout(Context context, String gotItText, int backgroundColor, int textColor)
	{
		super(context);

		this.bgColor = backgroundColor;
		// A software layer gives the CLEAR paint an offscreen buffer of this view to erase.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		LayoutInflater.from(context).inflate(R.layout.view_onboarding, this);
		wrapper = findViewById(R.id.wrapper);
		titleView = findViewById(R.id.title);
		titleView.setTextColor(textColor);
		textView = findViewById(R.id.text);
		textView.setTextColor(textColor);
		gotItView = findViewById(R.id.gotIt);
		gotItView.setOnClickListener(this);
		gotItView.setText(gotItText);
		gotItView.setTextColor(textColor);
	}

	private void animateTo(RectF to)
	{
		// On the first highlight, the start rect is the target grown by a full screen width on
		// each side and a full screen height above and below, so the oval shrinks in from beyond
		// the edges; e.g. target (100,200,300,400) on a 1080x1920 screen starts at
		// (-980,-1720,1380,2320).
		if (rectF.isEmpty())
		{
			int bottom = getResources().getDisplayMetrics().heightPixels;
			int right = getResources().getDisplayMetrics().widthPixels;

			rectF.set(to.left - right, to.top - bottom, to.right + right, to.bottom + bottom);
		}

		// A copy, so the start bounds stay fixed while rectF is rewritten on every frame.
		final RectF from = new RectF(); from.set(rectF);

		// Stops any running oval animation; the new one starts from wherever rectF was left.
		highlightAnimator.cancel();

		highlightAnimator = ValueAnimator.ofFloat(0, 1);
		highlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override public void onAnimationUpdate(ValueAnimator valueAnimator)
			{
				// Each frame rewrites rectF in place and invalidates, so dispatchDraw repaints the
				// oval.
				float progress = valueAnimator.getAnimatedFraction();
				rectF.left = SharedHelpers.interpolate(to.left, from.left, progress, from.left);
				rectF.top = SharedHelpers.interpolate(to.top, from.top, progress, from.top);
				rectF.right = SharedHelpers.interpolate(to.right, from.right, progress, from.right);
				rectF.bottom = SharedHelpers.interpolate(to.bottom, from.bottom, progress, from.bottom);
				invalidate();
			}
		});
		highlightAnimator.setInterpolator(new FastOutSlowInInterpolator());
		highlightAnimator.start();
	}

	private void moveTextViews(RectF rect)
	{
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		int screenWidth = getResources().getDisplayMetrics().widthPixels;


		// True when the oval's centre is in the left half of the screen; the text is then aligned
		// to the end, away from the oval.
		boolean rightSide = rect.centerX() < screenWidth / 2;
		boolean bottomSide = rect.centerY() > screenHeight / 2;

		FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Below the middle, the wrapper fills the band above the oval; otherwise it runs from the
		// oval's bottom to the screen bottom, e.g. oval bottom 600 on a 1920 screen gives height
		// 1320 and top margin 600.
		if (bottomSide)
		{
			params.height = (int) rect.top;
		}
		else
		{
			params.height = screenHeight - (int) rect.bottom;
			params.topMargin = (int) rect.bottom;
		}

		int contentGravity = Gravity.CENTER_VERTICAL;

		// A band taller than half the screen pins the content to the edge next to the oval instead
		// of centring it: 1320 > 960 gives TOP.
		if (params.height > screenHeight / 2)
		{
			contentGravity = bottomSide ? Gravity.BOTTOM : Gravity.TOP;
		}

		titleView.setGravity(rightSide ? Gravity.END : Gravity.START);
		textView.setGravity(rightSide ? Gravity.END : Gravity.START);
		gotItView.setGravity(rightSide ? Gravity.END : Gravity.START);

		wrapper.setGravity(contentGravity | (rightSide ? Gravity.END : Gravity.START));
		wrapper.setLayoutParams(params);
	}

	/**
	 * Animates alpha from each view's current value to the given one, for all three views
	 * together.
	 */
	private Animator textAlphaAnimator(float alpha)
	{
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(titleView, "alpha", alpha),
				ObjectAnimator.ofFloat(textView, "alpha", alpha),
				ObjectAnimator.ofFloat(gotItView, "alpha", alpha));
		return set;
	}

	@Override public void dispatchDraw(Canvas canvas)
	{
		// The background and oval are painted before the children, so the text views show on top
		// of the dim layer.
		if (!rectF.isEmpty())
		{
			canvas.drawColor(bgColor);
			canvas.drawOval(rectF, erasePaint);
		}

		super.dispatchDraw(canvas);
	}

	public void highlight(@NotNull final OnboardingScene scene)
	{
		// Scaling both sides by √2 gives an ellipse that passes through the corners of the scene's
		// rectangle.
		int rectWidth = (int) (scene.getWidth() * Math.sqrt(2));
		int rectHeight = (int) (scene.getHeight() * Math.sqrt(2));
		int diameter = Math.max(rectHeight, rectWidth);

		// If the larger axis fits in half the measured width, a circle of that diameter is used;
		// e.g. a 100x60 scene gives 141x84, and in a 1080-wide view it becomes 141x141.
		if (diameter <= getMeasuredWidth() / 2)
		{
			rectWidth = rectHeight = diameter;
		}

		// Centres the rect on the scene; the top also subtracts the status bar height from the
		// scene's y.
		int left = scene.getX() - (rectWidth - scene.getWidth()) / 2;
		int top = scene.getY() - StatusBarUtils.statusBarHeight() - (rectHeight - scene.getHeight()) / 2;
		final RectF target = new RectF(left, top, left + rectWidth, top + rectHeight);

		animateTo(target);

		// Fade out, swap and reposition the text while it is invisible, then fade back in.
		Animator hideAnimator = textAlphaAnimator(0);
		Animator showAnimator = textAlphaAnimator(1);
		hideAnimator.addListener(new NoOpAnimatorListener()
		{
			@Override public void onAnimationEnd(Animator animation)
			{
				OnboardingLayout.this.moveTextViews(target);

				String title = scene.getTitle();
				titleView.setText(title);
				// An empty title is removed from the layout rather than leaving a blank line.
				titleView.setVisibility(StringUtils.isNotEmpty(title) ? View.VISIBLE : View.GONE);
				textView.setText(scene.getText());
			}
		});

		// Ends the previous fade sequence before a new one replaces it.
		textAnimator.cancel();

		textAnimator = new AnimatorSet();
		textAnimator.playSequentially(hideAnimator, showAnimator);
		textAnimator.setInterpolator(new FastOutSlowInInterpolator());
		textAnimator.start();
	}

	@Override public void onClick(View view)
	{
		listener.onDismiss();
	}

	@Override public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		boolean isActiveTouch = rectF.contains(event.getX(), event.getY());
		// A release inside the oval dismisses and consumes the event.
		if (action == MotionEvent.ACTION_UP && isActiveTouch)
		{
			listener.onDismiss();
			return true;
		}
		else if (action == MotionEvent.ACTION_DOWN)
		{
			// A press is claimed only inside the oval, so the matching release reaches this view;
			// a press outside returns false, and the view receives no more events from that
			// gesture.
			return isActiveTouch;
		}
		else
		{
			// Every other action gets FrameLayout's default handling.
			return super.onTouchEvent(event);
		}
	}

	public void setListener(@NotNull Listener listener)
	{
		this.listener = listener;
	}

	public interface Listener
	{
		/**
		 * Default listener, so onDismiss can be called before setListener without a null check.
		 */
		Listener NO_OP = new Listener()
		{
			@Override public void onDismiss()
			{}
		};

		void onDismiss();
	}
}
