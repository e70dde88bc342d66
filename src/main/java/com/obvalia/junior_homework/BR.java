package com.obvalia.junior_homework;

/**
 * DataBinding BR 文件
 */
public class BR {
}
