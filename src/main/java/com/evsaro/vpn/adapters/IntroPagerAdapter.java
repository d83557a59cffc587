/*
 * Supplies a ViewPager with three fixed intro screens, each inflated from one layout and filled
 * with the title, subtitle and image of an IntroPage. The pager calls instantiateItem to build and
 * attach a page, isViewFromObject to match the returned key to a view, and destroyItem to detach
 * it, so the inflated view itself serves as the page key.
 */
package com.evsaro.vpn.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.evsaro.vpn.R;
import com.evsaro.vpn.models.IntroPage;

import java.util.Arrays;
import java.util.List;

public class IntroPagerAdapter extends PagerAdapter {
   private final List<IntroPage> pages = Arrays.asList(
           new IntroPage(R.string.intro_title_1, R.string.intro_subtitle_1, R.drawable.intro1),
           new IntroPage(R.string.intro_title_2, R.string.intro_subtitle_2, R.drawable.intro2),
           new IntroPage(R.string.intro_title_3, R.string.intro_subtitle_3, R.drawable.intro3));

   @Override
   public Object instantiateItem(ViewGroup collection, int position) {
      Context context = collection.getContext();
      // The position must be 0 to 2, since any other index throws from the list lookup.
      IntroPage page = this.pages.get(position);
      // Passing false for attachToRoot applies the parent's layout params without attaching, so
      // the addView call below adds the view exactly once.
      ViewGroup group = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.intro_item_layout, collection, false);
      TextView title = group.findViewById(R.id.title);
      TextView subtitle = group.findViewById(R.id.subtitle);
      ImageView image = group.findViewById(R.id.image);
      title.setText(page.getTitle());
      subtitle.setText(page.getSubtitle());
      image.setImageDrawable(context.getResources().getDrawable(page.getImage()));
      collection.addView(group);
      return group;
   }

   @Override
   public void destroyItem(ViewGroup collection, int position, Object view) {
      collection.removeView((View)view);
   }

   @Override
   public int getCount() {
      return this.pages == null ? 0 : this.pages.size();
   }

   @Override
   public CharSequence getPageTitle(int position) {
      return "";
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      boolean same;
      // Identity comparison suffices because instantiateItem returns the inflated view itself as
      // the key object.
      if (view == object) {
         same = true;
      } else {
         same = false;
      }

      return same;
   }
}
