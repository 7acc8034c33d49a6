/*
 * Returns localized snap-in strings from a resource bundle loaded once, on first request, for the
 * default locale; if loading fails, each key is returned unchanged.
 */
package com.novell.admin.secretstore.snapins.resources;

import java.util.Locale;
import java.util.ResourceBundle;

public class SSResourceBundle
{
   private static ResourceBundle bundle = null;
   private static boolean isLoaded = false;
   
   public static String getString( String str )
   {
      if ( !isLoaded )
      {
         // Set before the load so a failure is not retried on later calls.
         isLoaded = true;
         try
         {
            bundle = ResourceBundle.getBundle( "com.novell.admin.secretstore.snapins.resources.SSResourceBundle", Locale.getDefault(), ( ( bundleClass == null ) ? ( bundleClass = classForName("com.novell.admin.secretstore.snapins.resources.SSResourceBundle") ) : bundleClass ).getClassLoader() );
         }
         catch( Exception e )
         {
            System.out.println( e.getClass().getName() + " " + e.getMessage() );
            e.printStackTrace();
         }
      }
      // A loaded bundle still throws MissingResourceException for an unknown key.
      return ( bundle == null ) ? str : bundle.getString( str );
   }
   static Class bundleClass;
   
   static Class classForName(String name)
   {
      try
      {
         return Class.forName(name);
      }
      catch ( ClassNotFoundException e )
      {
         // Converts the checked exception so callers need not declare it.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
