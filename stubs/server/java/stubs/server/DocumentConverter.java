/*
 * Stand-in server: the document converter. A stored file is converted once, when first viewed: a PDF's pages are
 * rendered with PDFBox as PNG images and published on the file service at pages/<file id>/<page>.png. A file
 * PDFBox can't read has no pages.
 */
package stubs.server;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class DocumentConverter {
	private DocumentConverter() {
	}

	/** The file's page count (0: it can't be converted), converting it on first use. */
	static int pages(FileService files, FileService.StoredFile file) {
		synchronized (file) {
			if (file.pages < 0) {
				file.pages = 0;
				try (PDDocument document = Loader.loadPDF(file.data)) {
					PDFRenderer renderer = new PDFRenderer(document);
					for (int page = 1; page <= document.getNumberOfPages(); page++) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						ImageIO.write(renderer.renderImage(page - 1, 0.5f), "png", out);
						files.publish(page(file, page), out.toByteArray());
					}
					file.pages = document.getNumberOfPages();
				} catch (IOException | RuntimeException e) {
					// Not a document the converter reads.
				}
			}
			return file.pages;
		}
	}

	/** Where a converted page's image is served on the file service. */
	static String page(FileService.StoredFile file, int page) {
		return "pages/" + file.fileId + "/" + page + ".png";
	}
}
