/*
 * Two fixed lookup tables kept as public static arrays that callers index directly; weekday
 * indexes run 0 to 6 and month indexes 0 to 11, and any other index throws.
 */
package com.fenbevan.etvnetandroidapp;

/**
 * Russian weekday and month names, indexed by the Joda value minus one (Monday = 1, January = 1).
 */
public class DateNames {
    public static final String[] weekdayNames = {
            "Понедельник", "Вторник", "Среда", "Четверг", "Пятница", "Суббота", "Воскресенье"};
    public static final String[] monthNames = {
            "января", "февраля", "марта", "апреля", "мая", "июня",
            "июля", "августа", "сентября", "октября", "ноября", "декабря"};
}
