// Stand-in for the CircleMenu library (not served by any registry): a main button that opens and
// closes a ring of sub buttons, each an icon on its colour; a tapped sub button reports its index.
package com.hitomi.cmlibrary;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleMenu extends FrameLayout {
    private final List<ImageView> subMenus = new ArrayList<>();
    private final int buttonSize;
    private ImageView mainMenu;
    private int openIcon;
    private int closeIcon;
    private boolean opened;
    private OnMenuSelectedListener onMenuSelectedListener;
    private OnMenuStatusChangeListener onMenuStatusChangeListener;

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonSize = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public CircleMenu setMainMenu(int color, int openIcon, int closeIcon) {
        this.openIcon = openIcon;
        this.closeIcon = closeIcon;
        mainMenu = addButton(color, openIcon);
        mainMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
        return this;
    }

    public CircleMenu addSubMenu(int color, int icon) {
        final int index = subMenus.size();
        ImageView subMenu = addButton(color, icon);
        subMenu.setVisibility(GONE);
        subMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuSelectedListener != null) {
                    onMenuSelectedListener.onMenuSelected(index);
                }
                closeMenu();
            }
        });
        subMenus.add(subMenu);
        return this;
    }

    public CircleMenu setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        onMenuSelectedListener = listener;
        return this;
    }

    public CircleMenu setOnMenuStatusChangeListener(OnMenuStatusChangeListener listener) {
        onMenuStatusChangeListener = listener;
        return this;
    }

    /** Lays the sub buttons evenly round the main one, the first at the top. */
    public void openMenu() {
        opened = true;
        // In this stub the sub buttons jump straight to their places and vanish at once on close,
        // with no animation, unlike the library's CircleMenu, which animates the ring as it opens
        // and closes.
        for (int i = 0; i < subMenus.size(); i++) {
            double angle = 2 * Math.PI * i / subMenus.size() - Math.PI / 2;
            ImageView subMenu = subMenus.get(i);
            subMenu.setTranslationX((float) (Math.cos(angle) * buttonSize * 2));
            subMenu.setTranslationY((float) (Math.sin(angle) * buttonSize * 2));
            subMenu.setVisibility(VISIBLE);
        }
        mainMenu.setImageResource(closeIcon);
        if (onMenuStatusChangeListener != null) {
            onMenuStatusChangeListener.onMenuOpened();
        }
    }

    public void closeMenu() {
        opened = false;
        for (ImageView subMenu : subMenus) {
            subMenu.setVisibility(GONE);
        }
        mainMenu.setImageResource(openIcon);
        if (onMenuStatusChangeListener != null) {
            onMenuStatusChangeListener.onMenuClosed();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    private ImageView addButton(int color, int icon) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        ImageView button = new ImageView(getContext());
        button.setBackground(circle);
        button.setImageResource(icon);
        addView(button, new LayoutParams(buttonSize, buttonSize, Gravity.CENTER));
        return button;
    }
}
