/*
 * Stand-in for ksoap2's SoapFault (ksoap2 is not served by any registry here): the app only names the
 * type in ManagerConnectListener's SOAP fault overloads.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
}
