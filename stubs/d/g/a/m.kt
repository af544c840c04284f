// Stand-in for the obfuscated addDeviceToken result type (not served): carries no fields.
package d.g.a

class m
