/*
 * Declares a setup step that receives a list size.
 */
package br.com.tellerel.jogajunto.view.adapter;

public interface CellSetup {

    void setup(int listSize);

}
