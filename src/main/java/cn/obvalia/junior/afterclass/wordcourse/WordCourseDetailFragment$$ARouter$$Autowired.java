package cn.obvalia.junior.afterclass.wordcourse;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Fills the @Autowired fields of WordCourseDetailFragment (lessonId, isReadCourse) from its arguments, as
 * ARouter's annotation processor writes it; a missing argument keeps the field's value.
 */
public class WordCourseDetailFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WordCourseDetailFragment substitute = (WordCourseDetailFragment)target;
    substitute.lessonId = substitute.getArguments().getLong("lessonId", substitute.lessonId);
    substitute.isReadCourse = substitute.getArguments().getBoolean("isReadCourse", substitute.isReadCourse);
  }
}
