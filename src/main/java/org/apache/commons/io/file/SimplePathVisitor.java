/*
 * Base path visitor whose response to a file that cannot be visited is a pluggable function rather
 * than a fixed override. Each constructor settles that function once, with no argument, from a
 * builder or from a direct argument, and visitFileFailed always delegates to it.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.util.Objects;

import org.apache.commons.io.build.AbstractSupplier;
import org.apache.commons.io.function.IOBiFunction;

public abstract class SimplePathVisitor extends SimpleFileVisitor<Path> implements PathVisitor {
   private final IOBiFunction<Path, IOException, FileVisitResult> visitFileFailedFunction;

   public SimplePathVisitor() {
      // The lambda calls the superclass method, which rethrows the exception; calling the
      // overridden visitFileFailed here would recurse forever.
      this.visitFileFailedFunction = (path, e) -> super.visitFileFailed(path, e);
   }

   public SimplePathVisitor(SimplePathVisitor.AbstractBuilder<?, ?> builder) {
      IOBiFunction<Path, IOException, FileVisitResult> function = builder.visitFileFailedFunction;
      // A builder with no function set falls back to the same rethrowing default.
      if (function == null) {
         function = (path, e) -> super.visitFileFailed(path, e);
      }

      this.visitFileFailedFunction = function;
   }

   public SimplePathVisitor(IOBiFunction<Path, IOException, FileVisitResult> visitFileFailedFunction) {
      // Unlike the builder path, a null function here fails at once with a NullPointerException.
      this.visitFileFailedFunction = Objects.requireNonNull(visitFileFailedFunction, "visitFileFailedFunction");
   }

   @Override
   public FileVisitResult visitFileFailed(Path path, IOException e) throws IOException {
      return this.visitFileFailedFunction.apply(path, e);
   }

   public abstract static class AbstractBuilder<T, B extends AbstractSupplier<T, B>> extends AbstractSupplier<T, B> {
      private IOBiFunction<Path, IOException, FileVisitResult> visitFileFailedFunction;

      public IOBiFunction<Path, IOException, FileVisitResult> getVisitFileFailedFunction() {
         return this.visitFileFailedFunction;
      }

      /**
       * Returns the builder typed as its subclass so calls chain; null is accepted and later means
       * the default.
       */
      public B setVisitFileFailedFunction(IOBiFunction<Path, IOException, FileVisitResult> visitFileFailedFunction) {
         this.visitFileFailedFunction = visitFileFailedFunction;
         return this.asThis();
      }
   }
}
