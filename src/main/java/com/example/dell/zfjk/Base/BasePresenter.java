/*
 * An empty common type that lets base screens hold any presenter in a single field.
 */
package com.example.dell.zfjk.Base;

public class BasePresenter {
}
