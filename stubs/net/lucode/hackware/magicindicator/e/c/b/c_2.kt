// Stand-in for the MagicIndicator indicator interface (not served): marks a view as a tab indicator.
package net.lucode.hackware.magicindicator.e.c.b

interface c_2
