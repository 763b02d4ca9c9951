package com.bugtags.library;

import com.bugtags.library.obfuscated.a_2;
import com.bugtags.library.obfuscated.ct;
import com.bugtags.library.obfuscated.o;

public class AndroidAgentImpl$5 implements ct.a_2 {
   final a_2 this$0;

   public AndroidAgentImpl$5(a_2 agent) {
      this.this$0 = agent;
   }

   @Override
   public void onIssueSent() {
      o.d("Initializer:", new Object[]{Thread.currentThread().toString()});
      // The hook is optional; a failure inside it is printed and swallowed so it cannot break the
      // sent notification.
      if(a_2.a(this.this$0).aJ() != null) {
         try {
            a_2.a(this.this$0).aJ().run();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
