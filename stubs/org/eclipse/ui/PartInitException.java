// Stand-in for the workbench's failure to open a part.
package org.eclipse.ui;

public class PartInitException extends Exception {
}
