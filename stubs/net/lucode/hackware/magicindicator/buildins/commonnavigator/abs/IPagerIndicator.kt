// Stand-in for the MagicIndicator indicator interface (not served): marks a view as a tab indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

interface IPagerIndicator
