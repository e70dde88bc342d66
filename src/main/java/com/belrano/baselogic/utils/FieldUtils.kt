package com.belrano.baselogic.utils

import java.lang.reflect.Field

/**
 * 反射字段工具类
 */
object FieldUtils {

  /**
   * 通过反射查找对象的某个属性
   *
   * @param clazz               反射所在的类，不能为空，但可以是基类
   * @param fieldName           反射所访问的属性名字
   * @param forceAccess         如果字段是private是否进行强制修改权限
   * @return Field对象，反射获取不到的时候为空
   */
  fun findDeclaredField(
    clazz: Class<*>, fieldName: String,
    forceAccess: Boolean
  ): Field? {
    // Only fields declared directly on clazz are found, so inherited fields give null.
    // Accessibility is set to forceAccess, including false.
    return try {
      clazz.getDeclaredField(fieldName)
          .apply { isAccessible = forceAccess }
    } catch (e: NoSuchFieldException) {
      null
    }
  }

  /**
   * 获取字段属性方法，失败时返回null
   *
   * @param field 字段属性对象
   * @param target 字段所属的类的实例对象
   * @return 字段属性的值
   */
  fun getFieldValueSafely(field: Field, target: Any): Any? {
    // Any failure, such as access denial or a target of the wrong type, yields null. So null
    // cannot be told apart from a field whose value is null.
    return try {
      readField(field, target, true)
    } catch (e: Exception) {
      null
    }
  }


  /**
   * 设置字段属性方法，失败时打印异常
   *
   * @param field 字段属性对象
   * @param target 字段所属的类的实例对象
   * @param value 设置的属性对象
   */
  fun setFieldValueSafely(field: Field, target: Any, value: Any) {
    // Failures are only printed, so the caller cannot tell whether the write happened.
    try {
       writeField(field, target,value,true)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
  /**
   * 获取字段属性，如果forceAccess为true则进行强制读取，会设置对应私有变量可读取
   *
   * @param field 字段属性对象
   * @param target 字段所属的类的实例对象
   * @param forceAccess 是否强制获取字段属性
   * @return 字段属性的值
   * @throws IllegalAccessException
   */
  @Throws(IllegalAccessException::class)
  private fun readField(field: Field, target: Any, forceAccess: Boolean): Any {
    // The accessible flag stays set on this Field object for every later user of it.
    if (forceAccess && !field.isAccessible) {
      field.isAccessible = true
    }

    return field.get(target)
  }

  /**
   * 设置字段属性，如果forceAccess为true则进行强制设置，会设置对应私有变量可设置
   *
   * @param field 字段属性对象
   * @param target 字段所属的类的实例对象
   * @param value 设置字段属性值
   * @param forceAccess 是否强制设置字段属性
   * @throws IllegalAccessException
   */
  @Throws(IllegalAccessException::class)
  fun writeField(
    field: Field, target: Any, value: Any,
    forceAccess: Boolean
  ) {
    // Unlike setFieldValueSafely, this method lets exceptions reach the caller.
    if (forceAccess && !field.isAccessible) {
      field.isAccessible = true
    }
    field.set(target, value)
  }
}
