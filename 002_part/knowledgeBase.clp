;;; Wrist Watches: what is known about them. The answers come as (<question> <answer>) facts;
;;; every watch that fits them becomes a result fact, shown as a row of the results table.

(deftemplate watch
   (slot name)
   (slot movement)
   (slot price)
   (slot display)
   (slot budget)
   (multislot occasions))

(deftemplate result
   (slot name)
   (slot movement)
   (slot price))

(deffacts questions
   (question-order occasion display budget)
   (question (name occasion) (text OCCASION_TEXT) (answerBoxType checkBox)
             (answers office sport swimming evening) (selectedAnswers office))
   (question (name display) (text DISPLAY_TEXT) (answers analog digital smart))
   (question (name budget) (text BUDGET_TEXT) (answers low medium high)))

(deffacts watches
   (watch (name "City Quartz") (movement quartz) (price 120) (display analog) (budget low)
          (occasions office evening))
   (watch (name "Dress Automatic") (movement automatic) (price 950) (display analog)
          (budget high) (occasions office evening))
   (watch (name "Diver 200") (movement automatic) (price 480) (display analog)
          (budget medium) (occasions office sport swimming))
   (watch (name "Field Solar") (movement solar) (price 180) (display analog) (budget low)
          (occasions office sport))
   (watch (name "Sport Digital") (movement quartz) (price 60) (display digital) (budget low)
          (occasions sport swimming))
   (watch (name "Smart Active") (movement smart) (price 350) (display smart) (budget medium)
          (occasions office sport swimming))
   (watch (name "Smart Classic") (movement smart) (price 700) (display smart) (budget high)
          (occasions office evening)))

;;; A watch fits the display and budget chosen and suits every occasion ticked.
(defrule watch-fits
   (declare (salience 10))
   (display ?display)
   (budget ?budget)
   (watch (name ?name) (movement ?movement) (price ?price) (display ?display)
          (budget ?budget) (occasions $?occasions))
   (not (occasion ?occasion&:(not (member$ ?occasion ?occasions))))
   =>
   (assert (result (name ?name) (movement ?movement) (price ?price))))
