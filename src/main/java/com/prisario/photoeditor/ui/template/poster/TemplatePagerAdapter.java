/*
 * Feeds a pager with one PosterPagerItem page per template type, each holding the templates of
 * that type. setTemplateBean installs the data and forces every page to be rebuilt; until a bean
 * is set, getCount is 0 and there are no pages. Two type names are special: "All" collects every
 * template, and "Hot" gathers the hot ones from the other types. Each list keeps only templates
 * with exactly one location, in the bean's order.
 */
package com.prisario.photoeditor.ui.template.poster;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplateBean.Template;
import com.prisario.photoeditor.entity.TemplateBean.Type;
import com.prisario.photoeditor.fragment.PosterFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TemplatePagerAdapter extends BasePagerAdapter {
   public TemplateBean templateBean;
   public boolean dataChanging;
   public BaseActivity activity;
   public PosterFragment fragment;

   public TemplatePagerAdapter(BaseActivity activity, PosterFragment fragment) {
      this.activity = activity;
      this.fragment = fragment;
   }

   @Override
   public BasePagerItem createPage(int position) {
      // The page position indexes the bean's type list; for example, position 2 with types [All,
      // Hot, Frame] builds the Frame page.
      return new PosterPagerItem(this.activity, this.fragment, this.getTemplatesByType(((Type) this.templateBean.getTypes().get(position)).getType()));
   }

   /**
    * Ignores each template's type, so any template with exactly one location is listed.
    */
   public final List<Template> getAllTemplates() {
      ArrayList<Template> result = new ArrayList<>();
      Iterator iterator = this.templateBean.getTemplates().iterator();

      while (true) {
         Template template;
         do {
            if (!iterator.hasNext()) {
               return result;
            }

            template = (Template) iterator.next();
         }
         while (template.getLocation().size() != 1);

         result.add(template);
      }
   }

   @Override
   public int getCount() {
      TemplateBean bean = this.templateBean;
      int count;
      if(bean == null) {
         count = 0;
      } else {
         count = bean.getTypes().size();
      }

      return count;
   }

   public final List<Template> getHotTemplates() {
      ArrayList<Template> result = new ArrayList<>();
      Iterator typeIterator = this.templateBean.getTypes().iterator();

      while (typeIterator.hasNext()) {
         Type type = (Type) typeIterator.next();
         // Skipping Hot keeps this method from recursing into itself through getTemplatesByType,
         // and skipping All keeps templates from being collected twice. For example, types [All,
         // Hot, Frame, Card] scans only Frame and Card.
         if (!type.getType().equals("Hot") && !type.getType().equals("All")) {
            Iterator templateIterator = this.getTemplatesByType(type.getType()).iterator();

            while (templateIterator.hasNext()) {
               Template template = (Template) templateIterator.next();
               if (template.isHot() && template.getLocation().size() == 1) {
                  result.add(template);
               }
            }
         }
      }

      return result;
   }

   // While a new data set is being applied every page is reported as changed so it gets rebuilt.
   @Override
   public int getItemPosition(Object object) {
      int position;
      if (this.dataChanging) {
         // -2 is PagerAdapter.POSITION_NONE, which makes the pager drop and recreate the page; -1
         // is POSITION_UNCHANGED, which keeps it.
         position = -2;
      } else {
         position = -1;
      }

      return position;
   }

   /**
    * Reads templateBean without a null check, so a bean must be set before this is called.
    */
   public final List<Template> getTemplatesByType(String type) {
      if (type.equals("All")) {
         return this.getAllTemplates();
      } else if (type.equals("Hot")) {
         return this.getHotTemplates();
      } else {
         ArrayList<Template> result = new ArrayList<>();
         Iterator iterator = this.templateBean.getTemplates().iterator();

         while(true) {
            Template template;
            do {
               if(!iterator.hasNext()) {
                  return result;
               }
               template = (Template)iterator.next();
            } while(!template.getType().equals(type));

            if(template.getLocation().size() == 1) {
               result.add(template);
            }
         }
      }
   }

   public void setTemplateBean(TemplateBean templateBean) {
      this.templateBean = templateBean;
      // The flag is true only for the duration of the notify call, so pages count as changed for
      // this new data set and as unchanged for any later position query.
      this.dataChanging = true;
      this.notifyDataSetChanged();
      this.dataChanging = false;
   }
}
