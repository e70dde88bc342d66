package cn.obvalia.junior.afterclass.wordcourse;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Fills the @Autowired fields of WordCourseDetailActivity (lessonId, isReadCourse) from its intent, as
 * ARouter's annotation processor writes it; a missing extra keeps the field's value.
 */
public class WordCourseDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WordCourseDetailActivity substitute = (WordCourseDetailActivity)target;
    substitute.lessonId = substitute.getIntent().getLongExtra("lessonId", substitute.lessonId);
    substitute.isReadCourse = substitute.getIntent().getBooleanExtra("isReadCourse", substitute.isReadCourse);
  }
}
