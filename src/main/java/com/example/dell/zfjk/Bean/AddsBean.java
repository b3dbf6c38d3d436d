/*
 * Declares an empty class with no fields, methods or state.
 */
package com.example.dell.zfjk.Bean;

public class AddsBean{
}
