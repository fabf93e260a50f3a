// Stand-in for the HR platform's list-plugin base class.
package kd.hr.hbp.formplugin.web;

public class HRDataBaseList {
}
